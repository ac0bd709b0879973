/*
 * Holds one merchant function entry for a grid view: an int name value, a permission code string
 * and a nullable Integer icon, with plain accessors.
 */
package com.calmeto.mops.manager.model;

public class MerchantPrivilgesGridViewModel extends BaseResult{
	/**
	 * Primitive int, so an unset name reads as 0.
	 */
	private int name ;  //功能名称
	private String privileges; //权限码
	private Integer shop_img; //图标
	public Integer getShop_img() {
		return shop_img;
	}
	public void setShop_img(Integer shop_img) {
		this.shop_img = shop_img;
	}
	public String getPrivileges() {
		return privileges;
	}
	public void setPrivileges(String privileges) {
		this.privileges = privileges;
	}
	public int getName() {
		return name;
	}
	public void setName(int name) {
		this.name = name;
	}
	
}
