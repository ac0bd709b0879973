/*
 * Builds the request that pays a traffic offence record, together with its car, location, payment
 * and user data.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.LocationItem;
import com.calmeto.mops.manager.request.PayOffenceParam;
import com.calmeto.mops.manager.request.PaymentInfo;
import com.calmeto.mops.manager.response.ruwang.OffenceRecord;

public final class TrafficRequests extends BaseRequestFactory {
	
	/**
	 * 支付违章
	 * 
	 * @param carInfoId 车辆id
	 * @param location 地理位置信息
	 * @param payment 支付信息
	 * @param txnTraffic 违章记录
	 * @param userId 用户Id
	 */
	public BaseRequest payTrafficOffence(String carInfoId, LocationItem location, PaymentInfo payment, OffenceRecord txnTraffic, String userId) {
	    PayOffenceParam param = new PayOffenceParam();
	    // carInfoId is a public field and is set directly, while the other values go through
	    // setters. The nested objects are serialized as they stand when createRequest runs, so
	    // later changes to them do not alter the built request.
	    param.carInfoId = carInfoId;
	    param.setLocation(location);
	    param.setPayment(payment);
	    param.setTxnTraffic(txnTraffic);
	    param.setUserId(userId);
	    return createRequest("traffic/pay", param);
	}
	
}
