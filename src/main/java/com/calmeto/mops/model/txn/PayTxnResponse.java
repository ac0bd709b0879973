/*
 * Payment reply type that adds nothing to the fields and getField it inherits from TxnResponse.
 */
package com.calmeto.mops.model.txn;

public class PayTxnResponse extends TxnResponse {
	private static final long serialVersionUID = 1L;

}
