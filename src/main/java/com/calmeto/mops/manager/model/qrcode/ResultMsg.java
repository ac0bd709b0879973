/*
 * Serializable holder for a QR-code authorization result: the auth code and its status message,
 * extra info, transaction, discount and spent amounts, system time, merchant name and transaction
 * id. Every amount and the time are kept as raw strings. No getter parses or formats its value;
 * each returns what its setter stored.
 */
package com.calmeto.mops.manager.model.qrcode;

import java.io.Serializable;

public class ResultMsg implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible; ScanPayNotifyMsg declares the same value.
	 */
	private static final long serialVersionUID = -3044054675733421670L;

	private String authCode;// 授权码,
	private String authMsg;// 授权状态描述信息 短信验证码/免密提示语,
	private String addInfo;//附加信息,
	/**
	 * Amounts are strings here, so callers must parse them before doing arithmetic.
	 */
	private String transAmt;//交易金额,
	private String discountAmt;//折扣金额,
	private String amount;//消费金额,金额
	private String sysDate;//系统时间,
	private String merchantName;//商户名称,
	private String txnId;
	public String getTxnId() {
		return txnId;
	}
	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getSysDate() {
		return sysDate;
	}
	public void setSysDate(String sysDate) {
		this.sysDate = sysDate;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getDiscountAmt() {
		return discountAmt;
	}
	public void setDiscountAmt(String discountAmt) {
		this.discountAmt = discountAmt;
	}
	public String getTransAmt() {
		return transAmt;
	}
	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}
	public String getAddInfo() {
		return addInfo;
	}
	public void setAddInfo(String addInfo) {
		this.addInfo = addInfo;
	}
	public String getAuthCode() {
		return authCode;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	public String getAuthMsg() {
		return authMsg;
	}
	public void setAuthMsg(String authMsg) {
		this.authMsg = authMsg;
	}

}
