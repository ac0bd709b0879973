/*
 * Carries the profile fields to change: user name, email, real name, ID number, contact address
 * and sex, each a public string.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//修改用户个人信息
public class ChangeUserInfoParam extends BaseParam {
	
	public String userName;
	public String email;
	public String realName;
	public String idNo;
	public String contactAddress;
	public String sex;
}
