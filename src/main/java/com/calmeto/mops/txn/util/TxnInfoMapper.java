/*
 * Copies selected TxnSession fields into a new SignRecord; session.txnDetail must be non-null.
 */
package com.calmeto.mops.txn.util;

import com.calmeto.mops.txn.model.SignRecord;
import com.calmeto.mops.txn.model.TxnSession;

/**
 * 交易订单对象转换
 *
 */
public final class TxnInfoMapper
{
	public static SignRecord buildTxnInfo(TxnSession session)
	{
		SignRecord input = new SignRecord();
		input.amountStr = session.getAmountText();
		input.msgType = session.merchantName;
		// The trace number, track and EMV data all come from session.txnDetail.
		input.serialNo = session.txnDetail.traceNo;
		input.txnNo = session.txnDetail.track;
		input.txnDate = session.txnDetail.emvData;
		return input;
	}
}
