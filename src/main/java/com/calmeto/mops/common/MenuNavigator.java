/*
 * Routes taps on menus, carousel items and ads either to a native activity, loaded by class name,
 * or to CommonWebActivity with a title and URL. openMenu first checks for the all-menus entry,
 * then for login, then opens the target. markNewMenus takes the current lists from MenuManager and
 * merges their codes into a JSON list kept in preferences, with each marked as not new.
 */
package com.calmeto.mops.common;

import android.content.Context;
import android.content.Intent;

import com.calmeto.mops.manager.response.AppHomeMenuBean;
import com.calmeto.mops.manager.response.update.ResuItem;
import com.calmeto.mops.ui.activitys.AppMenuActivity;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;

import java.util.ArrayList;

/**
 * 菜单、轮播和广告的页面跳转，以及菜单新功能标记的保存
 * 说明:
 * 1、menuType/linkType为"1"时menuUrl/linkUrl是本地页面的类名，其余为网页地址
 * 2、needLogin为"1"时未登录先进入登录页
 */
public final class MenuNavigator {

    private static final String TYPE_NATIVE = "1";

    private static final String NEED_LOGIN = "1";

    /**
     * 已看过的菜单，保存在偏好设置中
     */
    private static final String KEY_MENUS = "HOME_MENUS";

    /**
     * The all-menus entry is handled before the login check, so it opens even when logged out.
     */
    public static void openMenu(Context context, AppHomeMenuBean menu) {
        // 首页菜单末尾的"全部"
        if (menu.getBitmapId() > 0) {
            context.startActivity(new Intent(context, AppMenuActivity.class));
            return;
        }
        if (NEED_LOGIN.equals(menu.getNeedLogin()) && !UserSession.isLoggedIn()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        open(context, menu.getMenuType(), menu.getMenuUrl(), menu.getMenuName());
    }

    /**
     * Passes a null type, so the item always opens as a web page whatever its linkType is.
     */
    public static void openWebItem(Context context, ResuItem item) {
        open(context, null, item.linkUrl, item.title);
    }

    public static void openResuItem(Context context, ResuItem item) {
        open(context, item.linkType, item.linkUrl, item.title);
    }

    /**
     * For the native type, url must be a fully qualified class name; when no such class exists the
     * error is logged and nothing opens. Any other type, including null, opens the web page.
     */
    private static void open(Context context, String type, String url, String title) {
        if (TYPE_NATIVE.equals(type)) {
            try {
                context.startActivity(new Intent(context, Class.forName(url)));
            } catch (ClassNotFoundException e) {
                Logger.error(MenuNavigator.class, "menu page not found:" + url, e);
            }
        } else {
            Intent intent = new Intent(context, CommonWebActivity.class);
            intent.putExtra("ACTIVITY_TITLE", title);
            intent.putExtra("VALUE", url);
            context.startActivity(intent);
        }
    }

    /**
     * 读取已看过的菜单
     */
    public static ArrayList<AppHomeMenuBean> loadHomeMenus() {
        // A missing key yields the empty default, so null is returned below.
        String json = PrefsUtil.getString(MyApplication.getInstance(), KEY_MENUS, "");
        if (ObjectUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJsonList(json, AppHomeMenuBean.class);
    }

    /**
     * 把我的菜单(false)或更多菜单(true)记为已看过，首页据此去掉新功能标记
     */
    public static void markNewMenus(boolean more) {
        MenuManager manager = MenuManager.getInstance();
        // Null when MenuManager has no resource yet; the save below still runs.
        ArrayList<AppHomeMenuBean> menus = more ? manager.getMoreMenus() : manager.getUserMenus();
        ArrayList<AppHomeMenuBean> saved = loadHomeMenus();
        if (saved == null) {
            saved = new ArrayList<AppHomeMenuBean>();
        }
        if (menus != null) {
            for (AppHomeMenuBean menu : menus) {
                AppHomeMenuBean seen = null;
                // Linear scan of the saved list for each menu; when codes repeat, the last match
                // wins.
                for (AppHomeMenuBean old : saved) {
                    if (old.getMenuCode().equals(menu.getMenuCode())) {
                        seen = old;
                    }
                }
                // A menu not seen before is saved with only its code set.
                if (seen == null) {
                    seen = new AppHomeMenuBean();
                    seen.setMenuCode(menu.getMenuCode());
                    saved.add(seen);
                }
                seen.setNew(false);
            }
        }
        // Runs even when menus is null, writing the loaded list back unchanged, or an empty list
        // when nothing was saved.
        PrefsUtil.putString(MyApplication.getInstance(), KEY_MENUS, JsonUtils.toJson(saved));
    }
}
