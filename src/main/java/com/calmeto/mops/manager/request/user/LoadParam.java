/*
 * Carries only a city string for the preload call.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//预加载接口
public class LoadParam extends BaseParam {
	
	public String city;
}
