/*
 * Extends BaseResult with eight private string identifiers for transfers, each behind a plain
 * getter and setter. Eight public constants sit alongside them, and each constant's value spells
 * one field's name with underscores.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

public class TransferBizInfo extends BaseResult{

	public static final String COLUMN_USER_ID = "user_id";
	
	public static final String COLUMN_ORG_ID_NO = "org_id_no";
	
	public static final String COLUMN_PARTY_ID = "party_Id";
	
	public static final String COLUMN_ORG_PARTY_ID = "org_party_id";
	
	public static final String COLUMN_THIRD_ORG_PARTY_ID = "third_org_party_id";
	
	public static final String COLUMN_THIRD_ORG_ID_NO = "third_org_id_no";
	
	/**
	 * transferTermId and transferMerchantId have their own constants and accessors and are set
	 * independently of the organization fields.
	 */
	public static final String COLUMN_TRANSFER_TERM_ID = "transfer_term_id";
	
	public static final String COLUMN_TRANSFER_MERCHANT_ID = "transfer_merchant_id";
	/**
	 * 转账用userId
	 */
	private String userId;
	
	/**
	 * 对公body值
	 */
	private String orgIdNo;
	
	/**
	 * 对公userId
	 */
	private String partyId;
	
	/**
	 * 对公organizationId 
	 */
	private String orgPartyId;
	
	/**
	 * 三方对公id
	 */
	private String thirdOrgPartyId;
	
	/**
	 * 三方对公body值
	 */
	private String thirdOrgIdNo;
	
	/**
	 * 三方ID
	 */

	private String transferTermId;
	
	/**
	 * 商户号
	 */

	private String transferMerchantId;

	/**
	 * No accessor below validates or trims its value; a null or empty value that is set is
	 * returned as given.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrgIdNo() {
		return orgIdNo;
	}

	public void setOrgIdNo(String orgIdNo) {
		this.orgIdNo = orgIdNo;
	}

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getThirdOrgPartyId() {
		return thirdOrgPartyId;
	}

	public void setThirdOrgPartyId(String thirdOrgPartyId) {
		this.thirdOrgPartyId = thirdOrgPartyId;
	}

	public String getTransferTermId() {
		return transferTermId;
	}

	public void setTransferTermId(String transferTermId) {
		this.transferTermId = transferTermId;
	}

	public String getTransferMerchantId() {
		return transferMerchantId;
	}

	public void setTransferMerchantId(String transferMerchantId) {
		this.transferMerchantId = transferMerchantId;
	}

	public String getThirdOrgIdNo() {
		return thirdOrgIdNo;
	}

	public void setThirdOrgIdNo(String thirdOrgIdNo) {
		this.thirdOrgIdNo = thirdOrgIdNo;
	}

	public String getOrgPartyId() {
		return orgPartyId;
	}

	public void setOrgPartyId(String orgPartyId) {
		this.orgPartyId = orgPartyId;
	}
	
	
}
