package com.calmeto.mops.txn.handler;

import com.calmeto.mops.txn.model.TxnDetail;
import com.calmeto.mops.txn.model.TxnRequest;
import com.calmeto.mops.txn.status.TxnStatusManager;

/**
 * 交易结果回调
 */
public interface TxnCallback {

	/**
	 * 交易成功
	 */
	void onSuccess(TxnDetail detailInfo);

	/**
	 * 交易成功打印凭条
	 */
	void onPrintReceipt(TxnRequest txnRequest);

	/**
	 * 交易失败
	 */
	void onFailure(TxnDetail detailInfo);

	/**
	 * 网络异常
	 */
	void onNetworkError(TxnDetail detailInfo);

	/**
	 * pin码异常
	 */
	void onPinError(TxnDetail detailInfo);

	
	/**
	 * 绑定交易状态
	 */
	void bindActivity(TxnStatusManager txnState);
}
