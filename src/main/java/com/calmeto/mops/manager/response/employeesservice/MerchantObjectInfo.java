/*
 * Describes one merchant store entry as a mutable bean of five strings, each read and written
 * through a plain getter and setter with no checks.
 */
package com.calmeto.mops.manager.response.employeesservice;

/**
 * 巡店宝门店信息列表基本信息类
 *
 */
public class MerchantObjectInfo {

	private String authMerchantName;
	private String authTerminalId;
	private String merchantName;
	private String orgIdNo;
	private String stlMerchantNo;
	/**
	 * This class has no superclass besides Object, so super() does nothing extra and every field
	 * starts null until its setter runs.
	 */
	public MerchantObjectInfo() {
		super();
	}

	public String getAuthMerchantName() {
		return authMerchantName;
	}
	public void setAuthMerchantName(String authMerchantName) {
		this.authMerchantName = authMerchantName;
	}
	public String getAuthTerminalId() {
		return authTerminalId;
	}
	public void setAuthTerminalId(String authTerminalId) {
		this.authTerminalId = authTerminalId;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getOrgIdNo() {
		return orgIdNo;
	}
	public void setOrgIdNo(String orgIdNo) {
		this.orgIdNo = orgIdNo;
	}
	/**
	 * stlMerchantNo is stored as given, with no check against orgIdNo or the other identifiers.
	 */
	public String getStlMerchantNo() {
		return stlMerchantNo;
	}
	public void setStlMerchantNo(String stlMerchantNo) {
		this.stlMerchantNo = stlMerchantNo;
	}
	
}
