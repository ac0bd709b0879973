/*
 * Carries a phone, a business code and a user id, which here is an int.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//手机号查询参数
public class IndividualQueryPhoneParam extends BaseParam {
	public String phone;
	public int userId;
	public String bizCode;
}
