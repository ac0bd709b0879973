/*
 * Maps processing codes to TxnSender processors: the private constructor puts one AuthProcessor,
 * one PurchaseTxnHandler and six separate BalanceProcessor instances, each under its own code,
 * into a static map. getInstance builds the singleton on its first call, so getProcessor returns
 * null for every key until getInstance has run once, and always for an unregistered key.
 */
package com.calmeto.mops.core.txn.processor;

import android.content.Context;

import com.calmeto.mops.txn.purchase.AuthProcessor;
import com.calmeto.mops.txn.purchase.BalanceProcessor;
import com.calmeto.mops.txn.purchase.PurchaseTxnHandler;

import java.util.HashMap;
import java.util.Map;

public final class TxnProcessorRegistry {

	private static TxnProcessorRegistry instance;
	public static Map<String, TxnSender> processors = new HashMap<String, TxnSender>();

	private static void register(String processingCode, TxnSender handler) {
		processors.put(processingCode, handler);
	}

	private TxnProcessorRegistry(Context context) {

		register("0100", new AuthProcessor(context));

		register("0200", new PurchaseTxnHandler(context));

		register("0010", new BalanceProcessor(context));

		register("0011", new BalanceProcessor(context));

		register("0021", new BalanceProcessor(context));

		register("0023", new BalanceProcessor(context));

		register("0031", new BalanceProcessor(context));

		register("0041", new BalanceProcessor(context));

	}

	public static TxnProcessorRegistry getInstance(Context context) {
		if (instance == null) {
			instance = new TxnProcessorRegistry(context);
		}
		return instance;
	}

	public static TxnSender getProcessor(String key) {
		return processors.get(key);
	}

}
