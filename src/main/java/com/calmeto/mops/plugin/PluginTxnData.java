/*
 * Mutable holder for the merchant, order, type and amount values that UnionPayLauncher puts into
 * the plugin intent.
 */
package com.calmeto.mops.plugin;

import java.math.BigDecimal;

public final class PluginTxnData {
	public String merchantId;
	public String transOrdId;
	public String transType;
	public BigDecimal amount;
	/**
	 * Package-private, so only code in this package can set or read it.
	 */
	String queryTransType;// 仅查订单时有用
}
