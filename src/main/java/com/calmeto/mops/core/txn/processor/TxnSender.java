/*
 * Single-method contract through which the registry's processors are called with a request and its
 * callback.
 */
package com.calmeto.mops.core.txn.processor;

import com.calmeto.mops.txn.handler.TxnCallback;
import com.calmeto.mops.txn.model.TxnRequest;

public interface TxnSender {

	void send(TxnRequest sending, TxnCallback callback);

}
