/*
 * Plain holder for one txnConfirm row, as filled by TxnConfirmDao.queryConfirms.
 */
package com.calmeto.mops.txn.model;

/**
 * 待确认交易记录
 */
public final class TxnConfirmRecord {

	public Integer id;
	public String txnId;
	public Integer retryCount;
	// 初始化创建时间
	public String createTime;

	public String updateTime;

}
