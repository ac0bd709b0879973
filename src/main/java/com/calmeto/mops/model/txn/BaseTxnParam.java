/*
 * Common base for transaction requests, adding a transaction code, start time, message, batch
 * number and field list to BaseParam.
 */
package com.calmeto.mops.model.txn;

import com.calmeto.mops.manager.request.BaseParam;

import java.util.List;

public abstract class BaseTxnParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public String txnCode; // 交易代码

	public long txnTime; // 交易开始时间

	public String txnMessage; // 交易消息
	
	public String batchNo;//批次号

	public List<String> fieldList;
}
