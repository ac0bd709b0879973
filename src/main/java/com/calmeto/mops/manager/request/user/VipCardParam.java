/*
 * Carries a user id and an open-status string as its only fields.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//查询是否开通VIP
public class VipCardParam extends BaseParam {
	
	public String userId;
	public String openStatus;
}
