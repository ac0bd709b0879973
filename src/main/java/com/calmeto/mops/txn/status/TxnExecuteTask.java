/*
 * Runnable that builds a TxnRequest from the manager's current session. It sends the request,
 * together with the manager's TxnCallback, to the processor registered for the session's
 * merchantName.
 */
package com.calmeto.mops.txn.status;

import com.calmeto.mops.util.TxnObjectFactory;
import com.calmeto.mops.txn.model.TxnRequest;
import com.calmeto.mops.core.txn.processor.TxnProcessorRegistry;

/**
 * 填充交易请求并交给对应的处理器执行
 */
public final class TxnExecuteTask implements Runnable {
    final TxnStatusManager manager;

    public TxnExecuteTask(TxnStatusManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        TxnRequest request = new TxnRequest();
        TxnObjectFactory.fillRequest(manager.session, request);
        // txnHandler must be set through setTxnHandler before run, because createSession clears
        // it.
        manager.txnHandler.bindActivity(TxnStatusManager.instance);
        // Called with the current activity before getProcessor looks up the processor by merchant
        // name.
        TxnProcessorRegistry.getInstance(manager.activity);
        TxnProcessorRegistry.getProcessor(manager.session.merchantName)
                .send(request, manager.txnHandler);
    }
}
