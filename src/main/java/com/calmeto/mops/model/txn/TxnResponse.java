/*
 * Response base that adds a string field map; getField returns null both when the map is absent
 * and when the key is missing.
 */
package com.calmeto.mops.model.txn;

import java.util.Map;

public abstract class TxnResponse extends BaseTxnResponse {
	private static final long serialVersionUID = 1L;

	public Map<String, String> fields;

	public final String getField(String key) {
		return fields == null ? null : fields.get(key);
	}

}
