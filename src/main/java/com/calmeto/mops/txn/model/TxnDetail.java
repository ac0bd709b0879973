/*
 * Serializable record of one payment, holding card and reader data, identifiers, amount, retry and
 * reversal state, start and end times and an error message. authHolder holds the response that
 * TxnSession.getBankInfo returns.
 */
package com.calmeto.mops.txn.model;

import com.calmeto.mops.cardreader.model.CardData;
import com.calmeto.mops.pay.txn.model.TxnResponseBase;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 支付的详情
 */
public final class TxnDetail implements Serializable {

	private static final long serialVersionUID = -1974186602521355817L;
	

	public CardData terminal;
	public String ksn;
	public String track;
	public String cardNo;

	public String emvData;
	public String txnId;
	public String merchantNo;
	public String traceNo;

	public int retryCount;
	public boolean reversed;
	public BigDecimal amount;

	public Date startTime;
	public Date endTime;

	public String errorMsg;

	public TxnResponseBase authHolder;
}
