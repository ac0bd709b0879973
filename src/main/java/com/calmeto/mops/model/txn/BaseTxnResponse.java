/*
 * Serializable base for transaction replies, holding a success flag, a message for display and a
 * list of TxnDetail items.
 */
package com.calmeto.mops.model.txn;

import com.calmeto.mops.pay.txn.model.TxnDetail;

import java.io.Serializable;
import java.util.List;

public abstract class BaseTxnResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean success; // 是否成功
	public String message; // 提示信息
	public List<TxnDetail> items;

}
