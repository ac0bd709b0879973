/*
 * Carries the payment step for a points order: payment password, app, trace and order ids,
 * channel, device and a LocationItem, all as public fields with no logic.
 */
package com.calmeto.mops.manager.request.point;

import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.LocationItem;

/**
 * 功能描述：充积分支付请求参数
 */
public class PointOrderPayParam extends BaseParam{
	public String txnPwd;
	public String appId;
	public String traceNo;
	public String orderId;
	public String channelId;
	public String deviceId;
	public LocationItem location;
}
