/*
 * Base for coupon detail pages: it holds the hosting CouponDetailActivity and the coupon being
 * shown, and each subclass handles request results keyed by request code.
 */
package com.calmeto.mops.ui.activitys.account.coupon;

import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.coupon.CouponInfo;

/**
 * 券包详情页面
 * <p>
 * @description
 * 各类券包详情页面 抽象类
 */
abstract class CouponPage {
	
	protected CouponDetailActivity activity;
	protected CouponInfo couponInfo;
	
	public CouponPage(CouponDetailActivity activity, CouponInfo couponInfo) {
		this.activity = activity;
		this.couponInfo = couponInfo;
	}
	
	public abstract void handleResult(int requestCode, BaseResp resp);
}
