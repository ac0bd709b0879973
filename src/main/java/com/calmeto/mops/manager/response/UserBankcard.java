/*
 * Holds a user's bank card record as a BaseResult subclass: card type text, colour and image URLs,
 * card and account numbers, bank names, holder data and flags. Each field is private behind a
 * plain getter and setter. The one derived value is getBankMsg, which joins the card type message
 * with the last four characters of hfShortCardNo.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * 用户的银行卡信息
 */
public class UserBankcard extends BaseResult {
	
	/**
	 * The full-number label is built first as a fallback, and the try then replaces it with a
	 * last-four version. For type text "Debit" and "6222001234" the result is "Debit(1234)". With
	 * fewer than four characters, substring gets a negative index and throws, so "12" leaves
	 * "Debit(12)". A null number gives "Debit(null)" from the concatenation, and the length call
	 * then throws, which keeps that text. Caught exceptions are printed, not rethrown.
	 */
	public String getBankMsg() {
		String bankMsg = getCardTypeMessage() + "(" + getHfShortCardNo() + ")";
		try {
			bankMsg = getCardTypeMessage() + "(" + getHfShortCardNo().substring(getHfShortCardNo().length() - 4) + ")";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bankMsg;
	}

	/**
	 * Starts false until setValid is called; the bean does not derive it from other fields.
	 */
	private boolean isValid;

	/**
	 * 判断当前银行卡是否有效
	 */
	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public String getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(String defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	/**
	 * Held as a string rather than a boolean. Its accessors appear above this declaration, which
	 * Java allows for fields.
	 */
	private String defaultFlag;

	private String cardTypeMessage;
	private String backColor;
	private String logoUrl;
	private String markUrl;
	private String cardBin;
	private String cardType;
	private String cvn2;
	private String exDate;
	private String hfAcct;
	private String hfBank;
	private String hfBname;
	private String hfShortCardNo;
	private String hfSubBank;
	private String hfType;
	private String idNo;
	private String phone;
	private String settleNo;
	private String userId;
	/**
	 * Defaults to false; as a private field, setInsurance is its only writer in this class.
	 */
	private boolean isInsurance;

	public boolean isInsurance() {
		return isInsurance;
	}

	public void setInsurance(boolean isInsurance) {
		this.isInsurance = isInsurance;
	}

	public String getCardTypeMessage() {
		return cardTypeMessage;
	}

	public void setCardTypeMessage(String cardTypeMessage) {
		this.cardTypeMessage = cardTypeMessage;
	}

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getMarkUrl() {
		return markUrl;
	}

	public void setMarkUrl(String markUrl) {
		this.markUrl = markUrl;
	}

	public String getCardBin() {
		return cardBin;
	}

	public void setCardBin(String cardBin) {
		this.cardBin = cardBin;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCvn2() {
		return cvn2;
	}

	public void setCvn2(String cvn2) {
		this.cvn2 = cvn2;
	}

	public String getExDate() {
		return exDate;
	}

	public void setExDate(String exDate) {
		this.exDate = exDate;
	}

	public String getHfAcct() {
		return hfAcct;
	}

	public void setHfAcct(String hfAcct) {
		this.hfAcct = hfAcct;
	}

	public String getHfBank() {
		return hfBank;
	}

	public void setHfBank(String hfBank) {
		this.hfBank = hfBank;
	}

	public String getHfBname() {
		return hfBname;
	}

	public void setHfBname(String hfBname) {
		this.hfBname = hfBname;
	}

	public String getHfShortCardNo() {
		return hfShortCardNo;
	}

	public void setHfShortCardNo(String hfShortCardNo) {
		this.hfShortCardNo = hfShortCardNo;
	}

	public String getHfSubBank() {
		return hfSubBank;
	}

	public void setHfSubBank(String hfSubBank) {
		this.hfSubBank = hfSubBank;
	}

	public String getHfType() {
		return hfType;
	}

	public void setHfType(String hfType) {
		this.hfType = hfType;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSettleNo() {
		return settleNo;
	}

	public void setSettleNo(String settleNo) {
		this.settleNo = settleNo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
