/*
 * Carries a card payment: customer number and name, card number, organisation, expiry, CVN2,
 * phone, user id, business code, device fingerprint and query id, all as public strings.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//支付接口参数
public class IndividualPayParam extends BaseParam {
	public String custNo;
	public String custName;
	public String cvn2;
	public String cardOrg;
	public String cardNo;
	public String exDate;
	public String phone;
	/**
	 * amount and payAmount are separate strings; nothing here parses or relates them.
	 */
	public String amount;
	public String userId;
	public String bizCode;
	public String deviceFingerprint;
	public String queryId;
	public String payAmount;
}
