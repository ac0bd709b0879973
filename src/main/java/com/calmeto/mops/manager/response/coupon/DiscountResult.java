/*
 * Carries a public list of discount entries on top of the BaseResult data.
 */
package com.calmeto.mops.manager.response.coupon;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * 请求服务的优惠信息
 */

public class DiscountResult extends BaseResult {

    public ArrayList<ResSimpleDiscountInfo> respList;
}
