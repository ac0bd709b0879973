/*
 * A single shared instance holds the home menu resource and the merchant carousel items.
 * getUserMenus and getMoreMenus read from resource and return null until it has been set.
 */
package com.calmeto.mops.common;

import com.calmeto.mops.manager.response.AppHomeMenuBean;
import com.calmeto.mops.manager.response.LoadResource;
import com.calmeto.mops.manager.response.update.ResuItem;

import java.util.ArrayList;

/**
 * 首页菜单数据：我的菜单、更多菜单和商户轮播
 */
public final class MenuManager {

    private static MenuManager instance;

    /**
     * 服务端返回的首页资源
     */
    public LoadResource resource;

    /**
     * 商户轮播
     */
    public ArrayList<ResuItem> resuItems;

    private MenuManager() {
    }

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    public ArrayList<AppHomeMenuBean> getUserMenus() {
        return resource == null ? null : resource.getUserAppMenus();
    }

    public ArrayList<AppHomeMenuBean> getMoreMenus() {
        return resource == null ? null : resource.getMoreAppMenus();
    }
}
