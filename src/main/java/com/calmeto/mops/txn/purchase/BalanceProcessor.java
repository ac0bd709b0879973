/*
 * Runs a prepare call and reports the result directly through the callback, without the base
 * class's retry and timeout paths. send builds a PayTxnRequest with buildRequest, sets its field
 * list to "0.0" alone, passes it to onPrepare, calls CardReaderManager.startReader, and then calls
 * onSuccess or onFailure once.
 */
package com.calmeto.mops.txn.purchase;

import android.content.Context;

import com.datayp.android.mpos.R;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.model.txn.BaseTxnResponse;
import com.calmeto.mops.model.txn.PayTxnRequest;
import com.calmeto.mops.txn.handler.TxnCallback;
import com.calmeto.mops.txn.model.TxnDetail;
import com.calmeto.mops.txn.model.TxnRequest;
import com.calmeto.mops.pay.txn.model.TxnResponseBase;
import com.calmeto.mops.core.txn.processor.TxnProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BalanceProcessor extends TxnProcessor {

	public BalanceProcessor(Context context) {
		super(context);
	}

	@Override
	public final void send(final TxnRequest request, TxnCallback callback) {

		request.timestamp = System.currentTimeMillis();

		// The request's merchantNo is passed as the txnCode argument.
		String operator = request.merchantNo;

		Map<String, String> extras = request.extras;

		if (extras == null) extras = new HashMap<String, String>();

		PayTxnRequest req = buildRequest(request, operator, extras);

		List<String> detailCodes = new ArrayList<String>();
		detailCodes.add("0.0");
		req.fieldList = detailCodes;

		// send has no try, so an exception from buildRequest or onPrepare leaves it before either
		// callback runs.
		BaseTxnResponse txnResponse = txnService.onPrepare(req);

		boolean success = true;

		CardReaderManager.startReader();

		TxnDetail detail = request.session;
		// A successful response with no items still reports success with the session unchanged;
		// with items, only the first item's value is used.
		if (txnResponse == null) {

			detail.ksn = getString(R.string.com_txn_syserr);

			success = false;
		} else if (!txnResponse.success) {
			detail.ksn = txnResponse.message;
			success = false;
		} else if (txnResponse.items != null && txnResponse.items.size() > 0) {

			detail.emvData = request.cardNo;
			detail.track = request.traceNo;
			detail.traceNo = txnResponse.items.get(0).value;

		}

		if (success) {
			callback.onSuccess(request.session);
		} else {
			callback.onFailure(request.session);
		}
	}

	/**
	 * send reports through the callback itself, so these hooks are left empty.
	 */
	@Override
	public final void onRetry(TxnRequest request, TxnCallback callback) {

    }

	@Override
	public final void onTimeout(TxnRequest request, TxnCallback callback) {

    }


	@Override
	public final void onResult(TxnResponseBase response, TxnRequest request, TxnCallback callback, String errorMsg) {

    }
}
