/*
 * Holds card details tied to a card number prefix. It extends BaseResult with private string
 * fields, and each field has a plain getter and setter that neither checks nor converts its value.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * 银行卡信息
 */
public class CardBinInfo extends BaseResult{

	/**
	 * cardAssoc and foreignCardAssoc are held as separate strings and are set independently of
	 * each other.
	 */
	private String cardAssoc;
	private String cardNameCn;
	private String cardNoPrefix;
	private String cardType;
	/**
	 * cardTypeMessage sits beside cardType as its own field; setting one leaves the other
	 * unchanged.
	 */
	private String cardTypeMessage;
	private String foreignCardAssoc;
	/**
	 * issuerId and issuerNameCn are stored apart, so whoever fills the bean must keep them in
	 * step.
	 */
	private String issuerId;
	private String issuerNameCn;
	
	public String getCardTypeMessage() {
		return cardTypeMessage;
	}
	public void setCardTypeMessage(String cardTypeMessage) {
		this.cardTypeMessage = cardTypeMessage;
	}
	
	public String getCardAssoc() {
		return cardAssoc;
	}
	public void setCardAssoc(String cardAssoc) {
		this.cardAssoc = cardAssoc;
	}
	public String getCardNameCn() {
		return cardNameCn;
	}
	public void setCardNameCn(String cardNameCn) {
		this.cardNameCn = cardNameCn;
	}
	public String getCardNoPrefix() {
		return cardNoPrefix;
	}
	public void setCardNoPrefix(String cardNoPrefix) {
		this.cardNoPrefix = cardNoPrefix;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getForeignCardAssoc() {
		return foreignCardAssoc;
	}
	public void setForeignCardAssoc(String foreignCardAssoc) {
		this.foreignCardAssoc = foreignCardAssoc;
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
	
	
}
