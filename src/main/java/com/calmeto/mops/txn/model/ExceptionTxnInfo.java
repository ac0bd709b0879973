package com.calmeto.mops.txn.model;

import java.io.Serializable;

/**
 * 异常交易记录, one row of the exceptionPayTxnInfo table.
 */
public final class ExceptionTxnInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	// 签名文件id
	public String signIdUnderType;
	public String status;
	public String userName;
	// 终端交易时间
	public String termTxnTime;
	public String txnAmt;
	// 终端流水号
	public String termTraceNo;
	public String ksn;
	public String trackAll;
	public String icJson;
}
