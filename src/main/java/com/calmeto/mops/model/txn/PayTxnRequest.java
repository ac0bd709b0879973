package com.calmeto.mops.model.txn;

/**
 * Payment request. It adds nothing to TxnRequest, so all its fields and putExtra apply unchanged.
 */
public final class PayTxnRequest extends TxnRequest {
	private static final long serialVersionUID = 1L;
	
}
