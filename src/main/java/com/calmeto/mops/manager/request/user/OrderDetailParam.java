/*
 * Carries only the order number txnId, as a string.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 功能描述:订单详情请求参数
 */
public class OrderDetailParam extends BaseParam {
	public String txnId;//	订单号	否，当订单号不是userID直接关联时必传
}
