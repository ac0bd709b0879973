/*
 * Covers the merchant tab of the main framework screen. One test seeds an admin with two merchants
 * and a single paid QR order on the first. It checks the count and amount shown, switches to the
 * second merchant through the header popup and expects a zero count. The other test walks the tile
 * grid through three states: logged out, logged in without a merchant, and merchant admin,
 * checking the screen each tile starts. merchantTab is the way in that the other merchant tests
 * share.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job H1: the merchant tab shows today's takings of the user's merchant, switches merchant and opens its tiles. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTabTest {

    /** The app from its start, on the merchant tab. */
    static Activity merchantTab() {
        // AppRun.home starts the app from its entry, and the check guards that it lands on the
        // framework screen that holds the tabs.
        Activity home = AppRun.home();
        assertTrue(home instanceof FrameworkActivity);
        ((RadioButton) home.findViewById(R.id.rb_merchant)).performClick();
        return home;
    }

    @Test
    public void showsTodaysTakingsAndSwitchesMerchant() {
        UserData admin = Merchants.admin("13917000101", "13917000191", "J17一号店", "J17二号店");
        // One payment of 12.50 from another phone, so the first merchant shows count 1 and amount
        // 12.50.
        Merchants.pay("13917000102", admin.getTokenId(), "12.50");
        // Merchants.pay leaves the customer logged in, so the admin is logged in again before the
        // tab loads.
        Users.login("13917000101");
        Activity home = merchantTab();
        TextView name = home.findViewById(R.id.mchtinfo_title);
        TextView count = home.findViewById(R.id.iv_total);
        AppRun.waitFor("today's count", () -> count.getText().length() > 0);
        assertEquals("J17一号店", name.getText().toString());
        assertEquals("1", count.getText().toString());
        assertEquals("12.50", ((TextView) home.findViewById(R.id.iv_money)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.shop_lyt).getVisibility());

        home.findViewById(R.id.mchtinfo_layout).performClick();
        // The merchant switch shows a PopupWindow, which is reached through the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.mListView);
        // Position 1 is J17二号店, which has no payments, so its count falls to 0.
        list.performItemClick(null, 1, 1);
        AppRun.waitFor("other merchant's count", () -> "0".equals(count.getText().toString()));
        assertEquals("J17二号店", name.getText().toString());
        assertEquals("今日还没有收款", ((TextView) home.findViewById(R.id.iv_dqmoney)).getText().toString());
    }

    @Test
    public void tilesAskForLoginThenMerchantThenOpen() {
        // The test starts logged out, where the tab shows the open section and hides the data
        // section.
        UserSession.getInstance().logout();
        Activity home = merchantTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.open).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_datasource).getVisibility());
        GridView tiles = home.findViewById(R.id.gv_merchantfunction);
        // Logged out, tile 0 starts the login screen.
        tiles.performItemClick(null, 0, 0);
        assertEquals("LoginActivity", Screens.next(home));

        Users.login("13917000103");
        // Logged in but with no merchant, tile 1 starts the become-merchant screen.
        tiles.performItemClick(null, 1, 1);
        assertEquals("BecomeMerchantActivity", Screens.next(home));

        Merchants.admin("13917000104", "13917000191", "J17三号店");
        // The six tiles in grid order with the screen each starts; other tests open tiles 0, 2, 3
        // and 5 by these positions.
        String[] screens = {"MchtinfoOrderActivity", "ScanCodeReconciliationActivity", "MerchantListActivity",
                "QrcodeShareActivity", "IntegralHomeActivity", "MerchantAreaActivity"};
        // The tab is opened afresh so that it loads the new admin's merchant, and the grid
        // reference is taken again from the new screen.
        home = merchantTab();
        tiles = home.findViewById(R.id.gv_merchantfunction);
        TextView name = home.findViewById(R.id.mchtinfo_title);
        AppRun.waitFor("merchant", () -> "J17三号店".equals(name.getText().toString()));
        for (int i = 0; i < screens.length; i++) {
            tiles.performItemClick(null, i, i);
            assertEquals(screens[i], Screens.next(home));
        }
    }
}
