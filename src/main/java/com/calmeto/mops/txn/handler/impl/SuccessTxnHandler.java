/*
 * Variant of TxnHandlerBase that replaces two paths. On success it picks the next screen from the
 * result's trace number instead of going through routeAfterTxn and the exception store. On failure
 * it does not call applyResult. Both paths close the progress dialog before navigating.
 */
package com.calmeto.mops.txn.handler.impl;

import android.os.Bundle;

import com.calmeto.mops.ui.activitys.mpostxn.SignActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnFaildActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnSuccessActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.txn.handler.TxnResultHandler;
import com.calmeto.mops.txn.model.SignRecord;
import com.calmeto.mops.txn.model.TxnDetail;
import com.calmeto.mops.txn.util.TxnInfoMapper;

/**
 * 交易成功
 */
public final class SuccessTxnHandler extends TxnHandlerBase {

	/**
	 * 交易成功
	 */
	@Override
	public final void onSuccess(TxnDetail detailInfo) {
		TxnResultHandler.applyResult(detailInfo);
		
		if (txnState.dialog.isShowing()) {
			TxnResultHandler.dismissDialog(txnState);
		}

		// An empty trace number goes straight to the success screen; otherwise a sign record is
		// built from the session that applyResult updated just above, and the signature screen
		// opens.
		if (StringUtil.isEmpty(detailInfo.traceNo)) {
			// 无需签名
			txnState.activity.navigateTo(TxnSuccessActivity.class, null);
		} else {
			// 需要签名
			SignRecord txnInfo = TxnInfoMapper.buildTxnInfo(txnState.session);
			txnState.txnDao = txnInfo;
			txnState.activity.navigateTo(SignActivity.class, null);
		}

	}

	/**
	 * 交易失败
	 */
	@Override
	public final void onFailure(TxnDetail detailInfo) {
		if (txnState.dialog.isShowing()) {
			TxnResultHandler.dismissDialog(txnState);
		}

		Bundle d = new Bundle();
		// The error text comes from ksn, which the inherited onNetworkError sets before it
		// delegates to this method.
		d.putString("errorMsg", StringUtil.nullToEmpty(StringUtil.nullToEmpty(detailInfo.ksn)));
		if (detailInfo.authHolder != null) {
			String errorCode = detailInfo.authHolder.code;
			if (!StringUtil.isEmpty(errorCode)) {
				d.putString("errorCode", errorCode);
			}
		}

		// The failure screen gets a label asking the user to swipe the card again.
		d.putString("buttonName", "重新刷卡");
		txnState.activity.navigateTo(TxnFaildActivity.class, d);
	}
}
