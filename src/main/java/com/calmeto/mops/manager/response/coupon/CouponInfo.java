/*
 * Holds one coupon's data as a mutable bean extending BaseResult. It covers activity, category,
 * display, status, sub-account, usage and validity fields. The fields are private, so they are
 * reached only through plain getter and setter pairs. No method checks, converts or derives a
 * value; what a setter stores is exactly what the matching getter returns.
 */
package com.calmeto.mops.manager.response.coupon;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

// 优惠券信息
public class CouponInfo extends BaseResult {
	// 活动ID
	private int activityId;
	// 活动名称
	private String activityName;
	// 优惠券类别
	private String couponCategory;
	// 优惠券类别LOGO图片路径
	private String couponCategoryLogoUrl;
	// 优惠券类别名称
	private String couponCategoryMsg;
	// 优惠券主题色
	private String couponColor;
	// 优惠券LOGO图片路径
	private String couponLogoUrl;
	// 优惠券名称
	private String couponName;
	// 描述
	private String description;
	// 优惠券ID
	private int id;
	// 支付加密token
	private String payToken;
	// 优惠券状态
	private String status;
	// 优惠券状态名称
	private String statusMsg;
	// 分账账号
	private String subAccountNo;
	// 子账户Name
	private String subAccountNoMsg;
	// 适用场景
	private String usePlace;
	// 使用说明
	private ArrayList<String> useTips;
	// 服务使用说明
	private ArrayList<String> useage;
	// 用户ID
	private int userId;
	// 有效期
	private String validPeriod;
	/**
	 * activityId, id and userId are int, so an instance whose setter was never called reads back 0
	 * rather than null, and a real 0 looks the same as unset.
	 */
	public int getActivityId() {
		return activityId;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getCouponCategory() {
		return couponCategory;
	}
	public void setCouponCategory(String couponCategory) {
		this.couponCategory = couponCategory;
	}
	public String getCouponCategoryLogoUrl() {
		return couponCategoryLogoUrl;
	}
	public void setCouponCategoryLogoUrl(String couponCategoryLogoUrl) {
		this.couponCategoryLogoUrl = couponCategoryLogoUrl;
	}
	public String getCouponCategoryMsg() {
		return couponCategoryMsg;
	}
	public void setCouponCategoryMsg(String couponCategoryMsg) {
		this.couponCategoryMsg = couponCategoryMsg;
	}
	public String getCouponColor() {
		return couponColor;
	}
	public void setCouponColor(String couponColor) {
		this.couponColor = couponColor;
	}
	public String getCouponLogoUrl() {
		return couponLogoUrl;
	}
	public void setCouponLogoUrl(String couponLogoUrl) {
		this.couponLogoUrl = couponLogoUrl;
	}
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Returns the token text exactly as stored; nothing in this class masks, checks or clears it.
	 */
	public String getPayToken() {
		return payToken;
	}
	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}
	/**
	 * status and statusMsg are set independently, so nothing keeps the display message in step
	 * with the status code.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatusMsg() {
		return statusMsg;
	}
	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
	/**
	 * subAccountNo and subAccountNoMsg are likewise separate strings with no link enforced between
	 * them.
	 */
	public String getSubAccountNo() {
		return subAccountNo;
	}
	public void setSubAccountNo(String subAccountNo) {
		this.subAccountNo = subAccountNo;
	}
	public String getSubAccountNoMsg() {
		return subAccountNoMsg;
	}
	public void setSubAccountNoMsg(String subAccountNoMsg) {
		this.subAccountNoMsg = subAccountNoMsg;
	}
	public String getUsePlace() {
		return usePlace;
	}
	public void setUsePlace(String usePlace) {
		this.usePlace = usePlace;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
	 * coupon's tips.
	 */
	public ArrayList<String> getUseTips() {
		return useTips;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show
	 * through getUseTips.
	 */
	public void setUseTips(ArrayList<String> useTips) {
		this.useTips = useTips;
	}
	/**
	 * Same sharing as getUseTips: the returned list is the stored object, so edits to it change
	 * this coupon.
	 */
	public ArrayList<String> getUseage() {
		return useage;
	}
	public void setUseage(ArrayList<String> useage) {
		this.useage = useage;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	/**
	 * The validity period is kept as free text; no date parsing or range check happens here.
	 */
	public String getValidPeriod() {
		return validPeriod;
	}
	public void setValidPeriod(String validPeriod) {
		this.validPeriod = validPeriod;
	}
	
}
