/*
 * Carries a single privilege string as its only field.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 商户关系请求参数
 */
public class MerchantRelationShipParam extends BaseParam {
	public String privilege;
}
