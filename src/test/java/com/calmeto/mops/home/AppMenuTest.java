package com.calmeto.mops.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.AppMenuActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job A5: AppMenuActivity ("全部") moves items between the user's menu and the others and saves it at the server. */
@RunWith(RobolectricTestRunner.class)
public class AppMenuTest {

    @Test
    public void movedItemsAreSavedForTheHome() {
        Users.login("13912000301");
        AppMenuActivity menu = allMenus(Home.open());
        tapRight(menu, "完成");
        move(menu.findViewById(R.id.gridview_user), "生活缴费");
        move(menu.findViewById(R.id.gridview_more), "帮助中心");
        tapRight(menu, "管理");

        String shown = AppRun.texts(Home.open().findViewById(R.id.home_grideview));
        assertTrue(shown, shown.contains("帮助中心") && !shown.contains("生活缴费"));
    }

    @Test
    public void editingNeedsLoginAndTakesElevenItemsAtMost() {
        FrameworkActivity home = Home.open();
        AppMenuActivity menu = allMenus(home);
        assertTrue(Home.tap(menu, menu.topBarManager.findView(R.id.layout_bar_right)) instanceof LoginActivity);

        Users.login("13912000302");
        tapRight(menu, "完成");
        AdapterView<?> user = menu.findViewById(R.id.gridview_user);
        AdapterView<?> more = menu.findViewById(R.id.gridview_more);
        move(more, "违法查询");
        move(more, "发票管家");
        move(more, "商户优惠");
        assertEquals(11, user.getAdapter().getCount());
        item(more, "我的优惠").findViewById(R.id.delete_img).performClick();
        assertEquals("不能超过11个哦", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor("a while", () -> true);
        assertTrue(AppRun.texts(more).contains("我的优惠"));
        assertEquals(11, user.getAdapter().getCount());
    }

    /** Opens "全部" from the home's menu. */
    private static AppMenuActivity allMenus(FrameworkActivity home) {
        Activity all = Home.tapItem(home, home.findViewById(R.id.home_grideview), "全部");
        assertTrue(all instanceof AppMenuActivity);
        return (AppMenuActivity) all;
    }

    /** Taps the title bar's right button ("管理" / "完成") and waits for it to turn to the given text. */
    private static void tapRight(AppMenuActivity menu, String then) {
        menu.topBarManager.findView(R.id.layout_bar_right).performClick();
        TextView right = (TextView) menu.topBarManager.findView(R.id.tv_right);
        AppRun.waitFor("the right button to read " + then, () -> then.equals(right.getText().toString()));
    }

    /** Taps the remove/add mark on the grid's item with the name, and waits for the item to leave the grid. */
    private static void move(AdapterView<?> grid, String name) {
        item(grid, name).findViewById(R.id.delete_img).performClick();
        AppRun.waitFor(name + " to move", () -> !AppRun.texts(grid).contains(name));
    }

    /** The grid's item view with the name, once the grid is laid out. */
    private static View item(AdapterView<?> grid, String name) {
        AppRun.waitFor("the grid laid out", () -> grid.getChildCount() == grid.getAdapter().getCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRun.texts(grid.getChildAt(i)).equals(name + " |")) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + name + " in " + AppRun.texts(grid));
    }
}
