/*
 * Runnable that runs one handler's onPrepare and then its onExecute on the same thread, sharing
 * one status manager.
 */
package com.calmeto.mops.txn.handler;

import com.calmeto.mops.txn.status.TxnStatusManager;

/**
 * 依次执行处理器的准备和执行步骤
 */
public final class TxnHandlerTask implements Runnable {

	final TxnHandler handler;
	final TxnStatusManager statusManager;

	public TxnHandlerTask(TxnHandler handler, TxnStatusManager statusManager) {
		this.handler = handler;
		this.statusManager = statusManager;
	}

	@Override
	public final void run() {
		// Prepare always finishes before execute starts, and both run on whatever thread runs this
		// task.
		handler.onPrepare(statusManager);
		handler.onExecute(statusManager);
	}
}
