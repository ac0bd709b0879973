/*
 * Groups two lists of AppHomeMenuBean, a list of ResuItem and a new-message flag into one
 * serializable object. The lists are public and are also exposed by getters and setters that
 * return and store the same list reference. Changes made through either path show up in both.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.response.update.ResuItem;

import java.io.Serializable;
import java.util.ArrayList;

public class LoadResource implements Serializable {
	/**
	 * Has no accessor, so it is read and written only as a public field.
	 */
	public boolean isHasNewMsg;
	public ArrayList<AppHomeMenuBean>  userAppMenus;
	public ArrayList<AppHomeMenuBean>  moreAppMenus;
	public ArrayList<ResuItem>  items;
 
	public ArrayList<AppHomeMenuBean> getUserAppMenus() {
		return userAppMenus;
	}
	public void setUserAppMenus(ArrayList<AppHomeMenuBean> userAppMenus) {
		this.userAppMenus = userAppMenus;
	}
	public ArrayList<AppHomeMenuBean> getMoreAppMenus() {
		return moreAppMenus;
	}
	public void setMoreAppMenus(ArrayList<AppHomeMenuBean> moreAppMenus) {
		this.moreAppMenus = moreAppMenus;
	}
	public ArrayList<ResuItem> getItems() {
		return items;
	}
	public void setItems(ArrayList<ResuItem> items) {
		this.items = items;
	}
}
