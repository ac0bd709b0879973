/*
 * Carries only the user name whose availability is checked.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//检查用户名参数
public class RegistCheckParam extends BaseParam {
	
	public String userName;
}
