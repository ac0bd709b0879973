package com.calmeto.mops.model.txn;

/**
 * Payment request: TxnRequest's fields and putExtra apply unchanged, plus the currency.
 */
public final class PayTxnRequest extends TxnRequest {
	private static final long serialVersionUID = 1L;
	
	public String currency; // 币种
}
