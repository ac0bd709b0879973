/*
 * Keeps a persistent terminal trace number in preferences and formats it as six digits. It also
 * adds IC card data to outgoing transaction messages as a Base64 string plus the card's serial
 * number. getTraceNo only reads the counter, and incrementTraceNo advances it.
 */
package com.calmeto.mops.txn.util;

import android.content.Context;
import android.util.Base64;

import com.calmeto.mops.util.Base64Utils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.cardreader.model.CardData;
import com.calmeto.mops.pay.txn.model.TxnMessage;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易流水号生成器
 * 
 */
public final class TraceNoUtil {

	/**
	 * Used when no trace number is stored yet, so the first number is "000001".
	 */
	private static String defaultTraceNo = "1";

	public static String getTraceNo(Context context) {
		String trace_no = PrefsUtil.getString(context,
				"com_txn_term_trace_no", defaultTraceNo);

		// An empty stored value is reset to "1" and saved back.
		if (StringUtil.isEmpty(trace_no)) {
			trace_no = defaultTraceNo;
			PrefsUtil.putString(context, "com_txn_term_trace_no",
					trace_no);
		}

		// A non-numeric stored value makes Long.valueOf throw. Example: a stored "1234567" gives
		// 234567.
		Long l = Long.valueOf(trace_no) % 1000000L;
		if (l == null) {
			return "";
		}
		// Zero-pads to six digits, so a stored "5" gives "000005".
		DecimalFormat decimalFormat = new DecimalFormat("000000");
		return decimalFormat.format(l);
	}

	/**
	 * 流水号+1
	 */
	public static void incrementTraceNo(Context context) {
		Long lo = Long.valueOf(PrefsUtil.getString(context,
				"com_txn_term_trace_no", defaultTraceNo));
		// Wraps after 999999: a stored "999999" becomes 0, and "1" is saved, while "41" becomes
		// "42".
		if (lo > 999998L) {
			lo = 0L;
		}
		PrefsUtil.putString(context, "com_txn_term_trace_no",
				String.valueOf(lo + 1));
	}

	public static void attachIcData(CardData card, TxnMessage request) {
		if (card != null) {
			Map<String, String> extra = request.extraParams;
			if (extra == null) {
				extra = new HashMap<String, String>();
				request.extraParams = extra;
			}

			// The extras map is created when absent; any existing values under these two keys are
			// overwritten.
			extra.put("icDataBase64", encodeIcData(card));
			extra.put("cardSeqNo", card.serialNo);
		}
	}

	public static String encodeIcData(CardData card) {
		if (card == null) {
			return "";
		}

		if (!StringUtil.isEmpty(card.icData))
		{
			// Encoded without padding; a card with no IC data gives an empty string.
			return Base64.encodeToString(Base64Utils.convert(card.icData), Base64.NO_PADDING);
		}

		return "";
	}
}
