/*
 * Holds one menu entry as a serializable bean whose public fields are also reachable through
 * matching getters and setters. Only getAndroidVersion adds logic, reporting "0" in place of an
 * empty version. isNew starts as true and bitmapId as 0 until a setter changes them.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.util.ObjectUtils;

import java.io.Serializable;

public class AppHomeMenuBean implements Serializable{
    public String menuCode;
    public String menuName;
    public String menuType;
    public String menuUrl;
    /**
     * Reading this public field directly skips the "0" fallback that getAndroidVersion applies.
     */
    public String androidVersion;
    public int id;
    public boolean isDefault;
    public String needLogin;

	public int imageicon;
	
	  public int getImageicon() {
		return imageicon;
	}
	public void setImageicon(int imageicon) {
		this.imageicon = imageicon;
	}
	
	/**
	 * Starts true, so an entry counts as new unless setNew(false) is called.
	 */
	private boolean isNew = true;
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public String getAndroidVersion() {
        // ObjectUtils.isEmpty decides emptiness; when it reports the stored value empty, the
        // string "0" is returned in its place, so an empty version reads as "0".
        if(ObjectUtils.isEmpty(androidVersion)){
            return "0";
        }
        return androidVersion;
    }
    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }
    public String getNeedLogin() {
        return needLogin;
    }
    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }
	private int bitmapId = 0;
	
	public int getBitmapId() {
		return bitmapId;
	}
	public void setBitmapId(int bitmapId) {
		this.bitmapId = bitmapId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMenuCode() {
		return menuCode;
	}
	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public String getMenuType() {
		return menuType;
	}
	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}
	public String getMenuUrl() {
		return menuUrl;
	}
	public void setMenuUrl(String menuUrl) {
		this.menuUrl = menuUrl;
	}

    // 角标文字
    private String showTitle;

    /**
     * Kept apart from showTitle: the bean stores the flag and the text separately and does not
     * link them.
     */
    private boolean showTitleFlag;

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowTitleFlag() {
        return showTitleFlag;
    }

    public void setShowTitleFlag(boolean showTitleFlag) {
        this.showTitleFlag = showTitleFlag;
    }

    private String logUrl;

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

}
