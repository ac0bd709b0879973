/*
 * Robolectric tests that log a user in, open the account tab, check what it shows and where its
 * entries lead, and then log out. The opens helper clicks a view and reads the next activity the
 * home screen started. showsUserAndOpensEntries walks paired arrays of entry views and expected
 * screens. logsOut confirms the exit dialog, then checks the local session, the tab's logged-out
 * state and the server's refusal of the old token.
 */
package com.calmeto.mops.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.AboutMeActivity;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.MyInfoActivity;
import com.calmeto.mops.ui.activitys.UserFeedbackActivity;
import com.calmeto.mops.ui.activitys.account.MyCardActivity;
import com.calmeto.mops.ui.activitys.account.coupon.CouponListActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.msg.MessageListActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.activitys.mycarinfo.MyCarInfoListActivity;
import com.calmeto.mops.ui.activitys.safecenter.SafeCenterActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs B10 and B9: the account tab shows the user and opens its entries; logging out ends the session. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /** The screen the view opens, by class name. */
    static String opens(Activity home, View view) {
        // getNextStartedActivity takes the intent off the queue, so each call sees only what this
        // click started, or null if it started nothing.
        view.performClick();
        Intent next = Account.started(home);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsUserAndOpensEntries() {
        String phone = "13913006001";
        Users.login(phone);
        Activity home = Account.accountTab();
        // The figures load asynchronously; waiting on car_num means the other fields are filled
        // before they are asserted.
        AppRun.waitFor("the user's figures", () -> "未添加".equals(text(home, R.id.car_num)));
        assertEquals(phone, text(home, R.id.tv_name));
        assertFalse(home.findViewById(R.id.tv_login).isShown());
        assertEquals("0", text(home, R.id.backcard_num));
        assertEquals("0", text(home, R.id.coupons_num));

        // entries[i] must open screens[i], so both arrays must keep the same length and order.
        int[] entries = {R.id.layout_vipcard, R.id.rl_mybankcard, R.id.rl_mycarinfo, R.id.layout_order, R.id.layout_coupon,
                R.id.ll_safecenter, R.id.ll_feedback, R.id.ll_aboutus, R.id.photo, R.id.layout_bar_right};
        Class<?>[] screens = {MyCardActivity.class, MyBankCardActivity.class, MyCarInfoListActivity.class,
                CommonWebActivity.class, CouponListActivity.class, SafeCenterActivity.class, UserFeedbackActivity.class,
                AboutMeActivity.class, MyInfoActivity.class, MessageListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), opens(home, home.findViewById(entries[i])));
        }
    }

    @Test
    public void logsOut() {
        String phone = "13913006002";
        UserData user = Users.login(phone);
        Activity home = Account.accountTab();
        // The photo entry opens MyInfoActivity, which holds btn_exit.
        Activity info = AppRun.tap(home, R.id.photo);
        info.findViewById(R.id.btn_exit).performClick();
        // Confirms the logout in the dialog that the exit button shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
        assertTrue(info.isFinishing());
        assertTrue(AppRun.next(home) instanceof LoginActivity);
        assertFalse(UserSession.isLoggedIn());
        // the account tab shows the logged-out state, its entries lead to the login
        home.findViewById(R.id.rb_home).performClick();
        home.findViewById(R.id.rb_account).performClick();
        AppRun.waitFor("the logged-out tab", () -> home.findViewById(R.id.tv_login).isShown());
        assertFalse(home.findViewById(R.id.tv_name).isShown());
        assertEquals("0", text(home, R.id.backcard_num));
        assertEquals(LoginActivity.class.getName(), opens(home, home.findViewById(R.id.rl_mybankcard)));
        // the server has ended the session
        try {
            // The test relies on Users.post throwing AssertionError for a refused call; if the
            // call succeeds, the IllegalStateException is not caught here and fails the test.
            Users.post("userstat/query", "{}", user.getTokenId());
            throw new IllegalStateException("token still good");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("GW.301"));
        }
    }
}
