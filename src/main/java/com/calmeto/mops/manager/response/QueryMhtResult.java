/*
 * Extends BaseResult with a manager name, a merchant name and a manager phone. Each is a private
 * string behind a plain getter and setter whose names keep the field's underscores and casing.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

public class QueryMhtResult extends BaseResult{
	private String manager_name;
	private String mht_Name;
	private String manager_phone;
	
	public String getManager_name() {
		return manager_name;
	}
	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}
	public String getMht_Name() {
		return mht_Name;
	}
	public void setMht_Name(String mht_Name) {
		this.mht_Name = mht_Name;
	}
	public String getManager_phone() {
		return manager_phone;
	}
	public void setManager_phone(String manager_phone) {
		this.manager_phone = manager_phone;
	}
}
