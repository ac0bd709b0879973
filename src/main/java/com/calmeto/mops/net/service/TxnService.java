/*
 * Wraps two POST calls to transaction endpoints on top of HttpService's execute and parseResponse.
 * A server-side failure becomes a response object carrying the code or message. inquireBalance
 * throws when no usable response arrives, while onPrepare turns every error into a response with
 * success false.
 */
package com.calmeto.mops.net.service;

import android.accounts.NetworkErrorException;

import com.yolanda.nohttp.RequestMethod;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.model.txn.PayTxnRequest;
import com.calmeto.mops.model.txn.PayTxnResponse;
import com.calmeto.mops.pay.txn.model.BalanceResponse;
import com.calmeto.mops.pay.txn.model.ReversalRequest;

/**
 * 提交收款请求
 * 
 */
public final class TxnService extends HttpService
{

	public final BalanceResponse inquireBalance(ReversalRequest request) throws Exception
	{
		String url = "txn/inquiryBalance";

		BaseResp resp = execute(createRequest(url, request), RequestMethod.POST);
		// A missing response or a response without a code is treated as a network failure and
		// thrown to the caller.
		if (resp == null || resp.code == null)
		{
			throw new NetworkErrorException();
		}

		BalanceResponse response;
		// On a failed call, only the code and errMsg are copied; the other fields of the result
		// stay at their defaults.
		if (!resp.isSuceed)
		{
			response = new BalanceResponse();
			response.code = resp.code;
			response.errMsg = resp.errMsg;
		}
		else
		{
			response = parseResponse(resp, BalanceResponse.class);
		}

		return response;
	}

	/**
	 * Never throws: every failure path returns a PayTxnResponse with success false and a message.
	 */
	public final PayTxnResponse onPrepare(PayTxnRequest request)
	{
		String url = "vas/txn";

		PayTxnResponse response;

		try
		{
			BaseResp resp = execute(createRequest(url, request), RequestMethod.POST);
			// A missing response or code gives the "服务出错" message, which is kept apart from the
			// catch block's "系统出错".
			if (resp == null || resp.code == null)
			{
				response = new PayTxnResponse();
				response.success = false;
				response.message = "服务出错,请稍后重试";
				return response;
			}

			if (!resp.isSuceed)
			{
				response = new PayTxnResponse();
				response.success = false;
				response.message = resp.errMsg;
			}
			else
			{
				response = parseResponse(resp, PayTxnResponse.class);
			}
		}
		catch (Exception e)
		{
			Logger.error(getClass(), "VAS TXN ERR", e);
			response = new PayTxnResponse();
			response.success = false;
			response.message = "系统出错,请稍后重试";
		}

		return response;
	}
}
