/*
 * Taps the home's fixed tiles, its banner and the server-given menu items, and checks which screen
 * each tap starts. For web pages it also checks the URL and title carried in the "VALUE" and
 * "ACTIVITY_TITLE" extras. Home.tap and Home.tapItem return the screen a tap started, and
 * Users.login decides whether a login-gated item opens its screen or LoginActivity. The last test
 * walks every item MenuManager holds, user and more menus together, through the "全部" screen.
 */
package com.calmeto.mops.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.MenuManager;
import com.calmeto.mops.manager.response.AppHomeMenuBean;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.AposQRActivity;
import com.calmeto.mops.ui.activitys.AppMenuActivity;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.account.coupon.CouponListActiveActivity;
import com.calmeto.mops.ui.activitys.member.WifiFirstActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.paycode.PaymentCodeActivity;
import com.calmeto.mops.ui.activitys.person.pay.LifePayHomeActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job A3: the home's tiles, banner and server menu open their screens, through MenuNavigator for the menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void tilesAndBannerOpenTheirScreens() {
        Users.login("13912000101");
        FrameworkActivity home = Home.open();
        assertTrue(Home.tap(home, home.findViewById(R.id.layout_mycard)) instanceof CouponListActiveActivity);
        assertTrue(Home.tap(home, home.findViewById(R.id.layout_camera)) instanceof AposQRActivity);
        assertTrue(Home.tap(home, home.findViewById(R.id.layout_paycode)) instanceof PaymentCodeActivity);
        assertTrue(Home.tap(home, home.findViewById(R.id.layout_wf)) instanceof WifiFirstActivity);
        Activity card = Home.tap(home, home.findViewById(R.id.layout_bk));
        // The card tile opens a web page whose URL comes from ApiUrlConfig, so the test compares
        // against that value.
        assertEquals(ApiUrlConfig.getInstance().applyBankCardUrl, card.getIntent().getStringExtra("VALUE"));
        assertEquals("我要办卡", card.getIntent().getStringExtra("ACTIVITY_TITLE"));

        // The banner view's first child is its ViewPager; tapping the pager's first page opens the
        // offer list on the host given by the mops.server system property.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.mBannerView)).getChildAt(0);
        Activity page = Home.tap(home, banner.getChildAt(0));
        assertTrue(page instanceof CommonWebActivity);
        assertEquals(System.getProperty("mops.server") + "page/discountlist.html", page.getIntent().getStringExtra("VALUE"));
    }

    @Test
    public void menuItemsOpenNativeAndWebScreensBehindLogin() {
        FrameworkActivity home = Home.open();
        GridView grid = home.findViewById(R.id.home_grideview);
        // Without a login the life-pay item leads to LoginActivity; after Users.login the same tap
        // opens LifePayHomeActivity.
        assertTrue(Home.tapItem(home, grid, "生活缴费") instanceof LoginActivity);

        Users.login("13912000102");
        assertTrue(Home.tapItem(home, grid, "生活缴费") instanceof LifePayHomeActivity);
        Activity all = Home.tapItem(home, grid, "全部");
        assertTrue(all instanceof AppMenuActivity);
        // Items outside the user's own menu are found in the "全部" screen's more grid.
        Activity help = Home.tapItem(all, all.findViewById(R.id.gridview_more), "帮助中心");
        assertTrue(help instanceof CommonWebActivity);
        assertEquals(System.getProperty("mops.server") + "page/help.html", help.getIntent().getStringExtra("VALUE"));
        assertEquals("帮助中心", help.getIntent().getStringExtra("ACTIVITY_TITLE"));
    }

    /** The server's menu lists the service screens that nothing else starts: each opens from the menu by itself. */
    @Test
    public void everyServerMenuItemOpensTheScreenItNames() {
        Users.login("13912000103");
        FrameworkActivity home = Home.open();
        Activity all = Home.tapItem(home, home.findViewById(R.id.home_grideview), "全部");
        // With no more menus the loop would only cover the user's menu, so an empty list fails
        // here.
        assertFalse(MenuManager.getInstance().getMoreMenus().isEmpty());
        List<AppHomeMenuBean> menus = new ArrayList<>(MenuManager.getInstance().getUserMenus());
        menus.addAll(MenuManager.getInstance().getMoreMenus());
        for (AppHomeMenuBean menu : menus) {
            // The grid is chosen by where MenuManager keeps the item: user menus in gridview_user,
            // the rest in gridview_more.
            GridView grid = all.findViewById(MenuManager.getInstance().getUserMenus().contains(menu) ? R.id.gridview_user : R.id.gridview_more);
            Activity screen;
            // tapItem throws an AssertionError when the item is missing or starts nothing; it is
            // rethrown with the item's name and URL so the failing entry is named.
            try {
                screen = Home.tapItem(all, grid, menu.getMenuName());
            } catch (AssertionError e) {
                throw new AssertionError(menu.getMenuName() + " (" + menu.getMenuUrl() + ") opens no screen", e);
            }
            // Menu type "1" marks a native screen whose URL is the activity's class name; any
            // other type is a web page whose URL goes in the VALUE extra.
            if ("1".equals(menu.getMenuType())) {
                assertEquals(menu.getMenuUrl(), screen.getClass().getName());
            } else {
                assertTrue(screen instanceof CommonWebActivity);
                assertEquals(menu.getMenuUrl(), screen.getIntent().getStringExtra("VALUE"));
            }
        }
    }
}
