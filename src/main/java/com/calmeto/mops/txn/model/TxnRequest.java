/*
 * Serializable request handed to a transaction processor; TxnExecuteTask fills it from a
 * TxnSession through TxnObjectFactory.fillRequest. It carries card, PIN, merchant, amount and flag
 * data. It also owns a TxnDetail in session, which the two setters update along with the request's
 * own fields.
 */
package com.calmeto.mops.txn.model;

import com.calmeto.mops.cardreader.model.CardData;
import com.calmeto.mops.cardreader.model.CardReadResult;
import com.calmeto.mops.pay.txn.model.TxnResult;
import com.calmeto.mops.pay.txn.model.TxnMessage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

/**
 * 交易请求
 */
public final class TxnRequest implements Serializable {
	private static final long serialVersionUID = 5278378036041113985L;
	
	/**
	 * volatile, so a write on one thread is seen by reads on another; starts at 0.
	 */
	public volatile int state = 0;

	public CardReadResult cardResult;

	public String cardNo;
	/**
	 * Each request gets its own TxnDetail, so the setters never write into another request's
	 * detail.
	 */
	public TxnDetail session = new TxnDetail();

	public TxnResult detail;
	public TxnMessage txnType;

	public final void setCardNo(String cardNo) {
		// Keeps cardNo equal in the request and its detail when it is set through this method.
		this.cardNo = cardNo;
		session.cardNo = cardNo;
	}

	public String traceNo;
	public final void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
		session.track = traceNo;
	}
	public boolean reversal;

	public String merchantName;
	public String merchantNo;

	public CardData pinInfo;
	
	public boolean pinRequired;
	
	public Map<String,String> extras;
	
	public boolean signed;
	
	public boolean online;
	
	public long timestamp;

	public BigDecimal amount;

	public int retryCount;
	public String ksn;
	public String track;

	public String terminalNo;

	public String msgType;

}
