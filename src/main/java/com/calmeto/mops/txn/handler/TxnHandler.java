/*
 * Base for transaction steps, with no-op prepare and execute hooks that subclasses fill in.
 */
package com.calmeto.mops.txn.handler;

import com.calmeto.mops.txn.status.TxnStatusManager;

/**
 * 交易处理器基类
 */
public class TxnHandler {

	public void onPrepare(TxnStatusManager statusManager) {

	}

	public void onExecute(TxnStatusManager statusManager) {

	}

	/**
	 * Reports false unless a subclass overrides it.
	 */
	public boolean canRun(TxnStatusManager statusManager) {

		return false;
	}

}
