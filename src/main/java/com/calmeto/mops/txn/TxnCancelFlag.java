/*
 * Cancel flag shared between callers; reads take the instance lock, while the public field is
 * written directly.
 */
package com.calmeto.mops.txn;

/**
 * 交易取消标志
 */
public final class TxnCancelFlag {
	public boolean cancelled = false;

	/**
	 * 交易是否被取消
	 */
	public final boolean isCancelled() {
		synchronized (this) {
			return cancelled;
		}
	}
}
