/*
 * Groups VIP rights into a description, a list of VipParks entries and a size string. size is set
 * on its own, and nothing ties it to the list's length.
 */
package com.calmeto.mops.manager.response.member;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.List;

//开通vip 获得的权益信息（） json字符串
public class VipParksRights extends BaseResult {
	private String desc;
	private List<VipParks> parks;
	private String size;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Returns the stored list, not a copy.
	 */
	public List<VipParks> getParks() {
		return parks;
	}

	public void setParks(List<VipParks> parks) {
		this.parks = parks;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
