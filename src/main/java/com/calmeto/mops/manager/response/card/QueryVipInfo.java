/*
 * One merchant's VIP entry: merchant identity, discount and rights text, membership id and type,
 * opening status and image URLs, all plain strings with no logic. It is Serializable without a
 * declared serialVersionUID, so the JVM derives one from the class shape, and adding or removing
 * fields makes older serialized copies unreadable.
 */
package com.calmeto.mops.manager.response.card;

import java.io.Serializable;

/***
 * 
 * @description VIP信息详情
 *
 */
public class QueryVipInfo implements Serializable{
	private String merchantId;		//商户编号
	private String merchantName;	//商户名称
	private String discountDesc;	//折扣描述
	private String rights;			//商户权益
	private String vipId;			//会员id
	private String vipTp;			//会员类型
	/**
	 * Held as text, so callers must compare with the string "1"; a null or any other value matches
	 * neither documented state.
	 */
	private String openStatus;		//VIP会员开通状态（0 未开通，1 已开通）
	/**
	 * This and the other URL fields are stored verbatim; nothing here checks their format.
	 */
	private String logoUrl;			//商户logo
	private String bannerUrl;		//商户申请横幅
	private String bigShapeUrl;		//回显付款商户的关注按钮大图横幅
	private String shapeUrl;		//回显付款商户的关注按钮图标
	
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getDiscountDesc() {
		return discountDesc;
	}
	public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}
	public String getRights() {
		return rights;
	}
	public void setRights(String rights) {
		this.rights = rights;
	}
	public String getVipId() {
		return vipId;
	}
	public void setVipId(String vipId) {
		this.vipId = vipId;
	}
	public String getVipTp() {
		return vipTp;
	}
	public void setVipTp(String vipTp) {
		this.vipTp = vipTp;
	}
	public String getOpenStatus() {
		return openStatus;
	}
	public void setOpenStatus(String openStatus) {
		this.openStatus = openStatus;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public String getBigShapeUrl() {
		return bigShapeUrl;
	}
	public void setBigShapeUrl(String bigShapeUrl) {
		this.bigShapeUrl = bigShapeUrl;
	}
	public String getShapeUrl() {
		return shapeUrl;
	}
	public void setShapeUrl(String shapeUrl) {
		this.shapeUrl = shapeUrl;
	}
	
	
}
