/*
 * Carries only a userId string to look up.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

public class UserInfoParam extends BaseParam {
	public String userId ;
}
