/*
 * Result of an insurance-detail lookup for a bank card, extending BaseResult with the policy's
 * amounts, status, bank, time and card display fields. Every value is a string, so amounts, times
 * and status codes arrive already formatted, and no conversion or validation happens in this
 * class.
 */
package com.calmeto.mops.manager.response.cardinsurance;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * 
 * <P>Description:投保详情的返回</p> 
 */
public class CardInsuranceDetailInfo extends BaseResult {
	
	/**
	 * The amount is kept as text in yuan, and amount and policyAmount are separate values; neither
	 * is derived from the other here.
	 */
	private String amount;         // 金额（单位：元）
	
	/**
	 * status holds the code and statusDesc holds display text; nothing here keeps the two in step,
	 * so set both together.
	 */
	private String status;         // 投保状态，1：已支付；2：已投保；3：投保失败；4：已退保
	
	private String policyNo;       //保单号

	private String policyAmount;   //方案金额

	private String issuerName;     //投保银行

	private String insuranceTime;  //投保时间

	private String displayCardNo;  //银行卡号
	
	/**
	 * Stored independently of cardType; no method here checks that the two agree.
	 */
	private String cardTypeMessage;  //银行卡类型-防伪用
	
	
	private String cardType;	//银行卡类型
	
	private String statusDesc;  // 状态描述
	
	
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public String getPolicyAmount() {
		return policyAmount;
	}

	public void setPolicyAmount(String policyAmount) {
		this.policyAmount = policyAmount;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public String getInsuranceTime() {
		return insuranceTime;
	}

	public void setInsuranceTime(String insuranceTime) {
		this.insuranceTime = insuranceTime;
	}

	public String getDisplayCardNo() {
		return displayCardNo;
	}

	public void setDisplayCardNo(String displayCardNo) {
		this.displayCardNo = displayCardNo;
	}

	public String getCardTypeMessage() {
		return cardTypeMessage;
	}

	public void setCardTypeMessage(String cardTypeMessage) {
		this.cardTypeMessage = cardTypeMessage;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

}
