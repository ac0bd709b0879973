/*
 * Holds one life-payment transaction record as a serializable bean, with order, amount, status,
 * merchant, card, issuer and goods values filled in through setters or public fields and read back
 * through getters. Every setter stores its argument unchanged, so null, empty and padded strings
 * pass through exactly as given. Six fields are public and can be assigned directly, bypassing the
 * setters, and shortCardNo can be reached only that way. toString renders a subset of the fields
 * as a single line.
 */
package com.calmeto.mops.manager.response.order;

import java.io.Serializable;

public class QueryLifePayResponse implements Serializable {

	/**
	 * Fixed value so serialized instances keep matching this class across builds; changing it
	 * makes data serialized under the current value fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 519225746275313396L;
	
	private String voucherNum;			// 凭证号
	/**
	 * Public, like discountAmount, txnTypeUrl, shortCardNo, mchtName and isPayMessage, so callers
	 * may assign it directly and the getter simply returns whatever was last assigned. Amounts are
	 * kept as strings, so no numeric parsing or rounding happens in this class.
	 */
	public String totalAmount;			// 原此金额
	public String discountAmount;		// 折扣金额
    private String txnId;
	private String txnType;
	private String txnTypeMessage;
	/**
	 * Primitive long, so an unset transaction time reads as 0 rather than null, and a caller
	 * cannot tell a missing time from zero.
	 */
	private long txnTime;
	private String txnAmt;
	private String txnFlag;
	private String txnFlagMessage;
	private String txnStatus;
	private String payTraceNo;
	public String txnTypeUrl;//类型图标地址
	private String relUserRealName;//实际支付用户姓名
	private String relShortCardNo;//实际支付用户卡号
	/**
	 * Has no getter or setter, unlike the other fields, so only direct field access reads or
	 * writes it.
	 */
	public String shortCardNo;
	private String mchtNo;
	private String termNo;
	public String mchtName;
	private String isPay;
	public String isPayMessage;   //支付标识信息
	private String displayCardNo;
	private String cardType;
	private String cardTypeMessage;
	private String issuerId;
	private String issuerNameCn;
	private String goodsName;
	private String goodsDesc;
	/**
	 * Boxed Long, so unlike txnTime it stays null when no customer id was set, and unboxing it
	 * into a long would then throw NullPointerException.
	 */
	private Long txnUserId;		//客户id
	private String txnUserRealName;		//交易用户姓名

	public String getTxnUserRealName() {
		return txnUserRealName;
	}

	public void setTxnUserRealName(String txnUserRealName) {
		this.txnUserRealName = txnUserRealName;
	}

	public String getVoucherNum() {
		return voucherNum;
	}

	/**
	 * Static accessor for the serialization constant; it returns the same value regardless of any
	 * instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public void setVoucherNum(String voucherNum) {
		this.voucherNum = voucherNum;
	}

	public String getIsPayMessage() {
		return isPayMessage;
	}

	public void setIsPayMessage(String isPayMessage) {
		this.isPayMessage = isPayMessage;
	}

	public String getRelUserRealName() {
		return relUserRealName;
	}

	public void setRelUserRealName(String relUserRealName) {
		this.relUserRealName = relUserRealName;
	}

	public String getRelShortCardNo() {
		return relShortCardNo;
	}

	public void setRelShortCardNo(String relShortCardNo) {
		this.relShortCardNo = relShortCardNo;
	}

	public String getTxnTypeUrl() {
		return txnTypeUrl;
	}

	public void setTxnTypeUrl(String txnTypeUrl) {
		this.txnTypeUrl = txnTypeUrl;
	}

	public String getMchtName() {
		return mchtName;
	}

	public void setMchtName(String mchtName) {
		this.mchtName = mchtName;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getDiscountAmount() {
		return discountAmount;
	}
	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}
	public String getTxnId() {
		return txnId;
	}
	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}
	public String getTxnType() {
		return txnType;
	}
	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}
	public String getTxnTypeMessage() {
		return txnTypeMessage;
	}
	public void setTxnTypeMessage(String txnTypeMessage) {
		this.txnTypeMessage = txnTypeMessage;
	}
	public long getTxnTime() {
		return txnTime;
	}
	public void setTxnTime(long txnTime) {
		this.txnTime = txnTime;
	}
	public String getTxnAmt() {
		return txnAmt;
	}
	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}
	public String getTxnFlag() {
		return txnFlag;
	}
	public void setTxnFlag(String txnFlag) {
		this.txnFlag = txnFlag;
	}
	public String getTxnFlagMessage() {
		return txnFlagMessage;
	}
	public void setTxnFlagMessage(String txnFlagMessage) {
		this.txnFlagMessage = txnFlagMessage;
	}
	public String getTxnStatus() {
		return txnStatus;
	}
	public void setTxnStatus(String txnStatus) {
		this.txnStatus = txnStatus;
	}
	public String getPayTraceNo() {
		return payTraceNo;
	}
	public void setPayTraceNo(String payTraceNo) {
		this.payTraceNo = payTraceNo;
	}
	public String getMchtNo() {
		return mchtNo;
	}
	public void setMchtNo(String mchtNo) {
		this.mchtNo = mchtNo;
	}
	public String getTermNo() {
		return termNo;
	}
	public void setTermNo(String termNo) {
		this.termNo = termNo;
	}
	public String getIsPay() {
		return isPay;
	}
	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}
	public String getDisplayCardNo() {
		return displayCardNo;
	}
	public void setDisplayCardNo(String displayCardNo) {
		this.displayCardNo = displayCardNo;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getCardTypeMessage() {
		return cardTypeMessage;
	}
	public void setCardTypeMessage(String cardTypeMessage) {
		this.cardTypeMessage = cardTypeMessage;
	}
	public String getIssuerId() {
		return issuerId;
	}
	public void setIssuerId(String issuerId) {
		this.issuerId = issuerId;
	}
	public String getIssuerNameCn() {
		return issuerNameCn;
	}
	public void setIssuerNameCn(String issuerNameCn) {
		this.issuerNameCn = issuerNameCn;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsDesc() {
		return goodsDesc;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}
	public Long getTxnUserId() {
		return txnUserId;
	}
	public void setTxnUserId(Long txnUserId) {
		this.txnUserId = txnUserId;
	}
	@Override
	public String toString() {
		// Labels the output LifePaymentResult and covers the transaction, status, trace, merchant
		// and terminal numbers, card, issuer and goods fields; voucherNum, both amounts,
		// txnTypeUrl, the user and payer names, the card numbers, mchtName, isPayMessage and
		// txnUserId are left out, so they never appear in this string. Null fields print as
		// "null".
		return "LifePaymentResult [txnId=" + txnId + ", txnType=" + txnType + ", txnTypeMessage=" + txnTypeMessage
				+ ", txnTime=" + txnTime + ", txnAmt=" + txnAmt + ", txnFlag=" + txnFlag + ", txnFlagMessage="
				+ txnFlagMessage + ", txnStatus=" + txnStatus + ", payTraceNo=" + payTraceNo + ", mchtNo=" + mchtNo
				+ ", termNo=" + termNo + ", isPay=" + isPay + ", displayCardNo=" + displayCardNo + ", cardType="
				+ cardType + ", cardTypeMessage=" + cardTypeMessage + ", issuerId=" + issuerId + ", issuerNameCn="
				+ issuerNameCn + ", goodsName=" + goodsName + ", goodsDesc=" + goodsDesc + "]";
	}
	
}
