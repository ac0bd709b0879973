/*
 * Carries card check data: account, phone, ID number, CVN2, expiry and SMS code, with a user id
 * and a validity flag held as a string.
 */
package com.calmeto.mops.manager.request.user.member;

import com.calmeto.mops.manager.request.BaseParam;

//会员卡验证（信息检查信息补录）
//包括发送短信验证码
public class VipValidateParam extends BaseParam {
	public String isValid;
	public String userId;
	public String accountNo;
	public String phone;
	public String idNo;
	public String cvn2;
	public String exDate;
	public String dynaCode;
}
