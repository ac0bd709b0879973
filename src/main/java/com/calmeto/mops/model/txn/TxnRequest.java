/*
 * Base transaction request carrying card number, amount, card data and an extras map that is
 * created on first use.
 */
package com.calmeto.mops.model.txn;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public abstract class TxnRequest extends BaseTxnParam {
	private static final long serialVersionUID = 1L;

	public String cardNo;
	public BigDecimal amount;
	public Map<String, String> extras;
	public CardData card;

	/**
	 * Creates the map on first use, so extras stays null until a value is put, and returns the
	 * previous value stored under that name, or null.
	 */
	public final String putExtra(String name, String value) {
		if (extras == null) {
			extras = new HashMap<String, String>();
		}
		return extras.put(name, value);
	}
}
