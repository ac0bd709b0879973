/*
 * Carries the same card and amount fields as the card payment request minus phone, plus a location
 * typed as Object, so any value can be stored there.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//手机号充值接口参数
public class IndividualPayPhoneParam extends BaseParam {
	public String custNo;
	public String custName;
	public String cvn2;
	public String cardOrg;
	public String cardNo;
	public String exDate;
	public String amount;
	public String userId;
	public String bizCode;
	public String deviceFingerprint;
	public String queryId;
	public String payAmount;
	public Object location;
}
