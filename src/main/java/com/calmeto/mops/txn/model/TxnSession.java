/*
 * Holds the data of one card-swipe transaction; TxnStatusManager.createSession makes a new one for
 * each transaction. The map in extras and the TxnResult in detail are created on demand. The
 * amount can come from amountText: getAmount parses it once and caches the value. From then on
 * getAmountText formats the cached value instead of returning the raw text.
 */
package com.calmeto.mops.txn.model;

import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.cardreader.model.CardData;
import com.calmeto.mops.cardreader.model.CardReadResult;
import com.calmeto.mops.txn.TxnCancelFlag;
import com.calmeto.mops.pay.txn.model.TxnResponseBase;
import com.calmeto.mops.pay.txn.model.TxnResult;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 单次pos刷卡流程的会话数据，每次交易重新创建
 * */
public final class TxnSession implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String traceNo;

	public CardReadResult cardResult;
	
	public String cardNo;
	public BigDecimal amount;
	  
	public boolean pinRequired;
	
	public boolean signed;
	public String signId;
	public boolean online;
	public CardData pinInfo;
	/**
	 * Public and assignable, so putExtra recreates the map if it has been set to null.
	 */
	public Map<String,String> extras = new HashMap<>();
	            
	public String track;
	public String ksn;
	public String emvData;
	 
	public String merchantName;
	public String terminalNo;
	public String receipt;

	public TxnDetail txnDetail;

	public String errorMsg;

	public boolean reversed;
	public int retryCount;
	public boolean finished;

	public boolean cancelled;
	
	private boolean locked = false;
	/** 取消标志 */
	public TxnCancelFlag handler = null;
	private TxnResult detail;
	/**
	 * Starts as "A", the key TxnStatusManager maps to TxnDisplayHandler; changeStatus overwrites
	 * it with each new status.
	 */
	public String status = "A";
	public String remark = "";

	public final void putExtra(String key, String value) {
		if (extras == null) {
			this.extras = new HashMap<>();
		}
		extras.put(key, value);
	}

	 

	public final TxnResult getDetail() {
		if (detail == null) {
			// Created on the first call and reused, so callers never get null and all share one
			// TxnResult.
			detail = new TxnResult();
		}
		return detail;
	}

	/**
	 * 余额查询返回的发卡行信息，即txnDetail.authHolder，txnDetail须已设置
	 */
	public final TxnResponseBase getBankInfo() {
		// Throws NullPointerException when txnDetail is null.
		return txnDetail.authHolder;
	}

	/** 解析金额文本，去掉首个货币符号后保留两位小数 */
	public final BigDecimal getAmount() {
		if (this.amount != null) {
			return this.amount;
		}
		if (StringUtil.isNotEmpty(amountText)) {
			NumberFormat fmt = NumberFormat.getInstance(Locale.CHINA);
			fmt.setMaximumFractionDigits(2);
			fmt.setMinimumFractionDigits(2);
			try {
				// substring(1) drops the first character, the currency sign, before parsing. For
				// example, a sign followed by 1,234.50 gives 1234.5, and a sign followed by 12.00
				// parses to a Long 12, stored with scale 0. If parsing fails, amount stays null
				// and null is returned.
				Number number = fmt.parse(amountText.substring(1));
				amount = new BigDecimal(number.toString());
			} catch (Exception e) {
			}
		}
		return amount;
	}

	public String amountText;

	/**
	 * 有金额时返回格式化后的货币文本
	 */
	public final String getAmountText() {
		if (this.amount != null) {
			// Formats through double, so the value is shown in the locale's currency pattern with
			// two decimals, whatever scale the BigDecimal had.
			return NumberFormat.getCurrencyInstance(Locale.CHINA).format(
					this.amount.doubleValue());
		}
		return amountText;
	}
}
