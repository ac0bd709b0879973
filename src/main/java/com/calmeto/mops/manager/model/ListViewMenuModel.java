/*
 * Holds one list-view menu entry: an int name value, a nullable Integer image value, a subtitle
 * string and a permission code string, each behind a plain getter and setter.
 */
package com.calmeto.mops.manager.model;

public class ListViewMenuModel extends BaseResult{
	/**
	 * Primitive int, so a name that was never set reads as 0, while menu_img reads as null.
	 */
	private int        menu_name;  	/**菜单名称*/
	private Integer    menu_img;    /**菜单的图片*/
	private String     menu_second_name;/**副标题*/
	private String     privilige;/**权限码*/
	
	public int getMenu_name() {
		return menu_name;
	}
	public void setMenu_name(int menu_name) {
		this.menu_name = menu_name;
	}
	public Integer getMenu_img() {
		return menu_img;
	}
	public void setMenu_img(Integer menu_img) {
		this.menu_img = menu_img;
	}
	public String getMenu_second_name() {
		return menu_second_name;
	}
	public void setMenu_second_name(String menu_second_name) {
		this.menu_second_name = menu_second_name;
	}
	public String getPrivilige() {
		return privilige;
	}
	public void setPrivilige(String privilige) {
		this.privilige = privilige;
	}
	
}
