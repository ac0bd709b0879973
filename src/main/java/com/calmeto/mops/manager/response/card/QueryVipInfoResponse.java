/*
 * Response for a VIP-info query that pairs one user's registration state, account, member id and
 * card tail with a list of QueryVipInfo entries, one per merchant.
 */
package com.calmeto.mops.manager.response.card;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 
 * @description 查询vip会员专属信息 bean
 *
 */
public class QueryVipInfoResponse implements Serializable {
	private String isRegister;	//用户是否注册(0 是注册，1是未注册）
	private String accountNo;	//用户账号
	private String memberId;//商家会员id
	private String shortCardNo;	//卡号后6位
	private ArrayList<QueryVipInfo> vipInfos;//商户VIP专属信息列表
	
	public String getIsRegister() {
		return isRegister;
	}
	public void setIsRegister(String isRegister) {
		this.isRegister = isRegister;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getShortCardNo() {
		return shortCardNo;
	}
	public void setShortCardNo(String shortCardNo) {
		this.shortCardNo = shortCardNo;
	}
	/**
	 * Returns the stored list itself rather than a copy, so changes made by the caller show up in
	 * this response; it is null if never set.
	 */
	public ArrayList<QueryVipInfo> getVipInfos() {
		return vipInfos;
	}
	public void setVipInfos(ArrayList<QueryVipInfo> vipInfos) {
		this.vipInfos = vipInfos;
	}
		
}
