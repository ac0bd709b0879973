/*
 * Describes one VIP right as a bean extending BaseResult, with amount, description and number
 * fields held as strings and returned unchanged.
 */
package com.calmeto.mops.manager.response.member;

import com.calmeto.mops.manager.model.BaseResult;

//开通vip 获得的权益信息
public class VipParks extends BaseResult {
	private String rightsAmt;
	private String rightsDesc;
	/**
	 * rightsNum and rightsAmt are text, so any arithmetic on them needs the caller to parse them
	 * first.
	 */
	private String rightsNum;
	public String getRightsAmt() {
		return rightsAmt;
	}
	public void setRightsAmt(String rightsAmt) {
		this.rightsAmt = rightsAmt;
	}
	public String getRightsDesc() {
		return rightsDesc;
	}
	public void setRightsDesc(String rightsDesc) {
		this.rightsDesc = rightsDesc;
	}
	public String getRightsNum() {
		return rightsNum;
	}
	public void setRightsNum(String rightsNum) {
		this.rightsNum = rightsNum;
	}
	
}
