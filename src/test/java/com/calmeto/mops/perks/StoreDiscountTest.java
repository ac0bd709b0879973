/*
 * Drives the store-discount screens end to end under Robolectric. One test claims both listed
 * discounts from the home menu. It then finds each one under my coupons and opens its detail
 * screen, whose validity period must run thirty days from today. The other test lists all discount
 * stores and narrows them with a keyword search. Every step that waits on the server polls through
 * AppRun.waitFor instead of reading views at once.
 */
package com.calmeto.mops.perks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.account.coupon.CouponDetailActivity;
import com.calmeto.mops.ui.activitys.account.coupon.HomeCouponsActivity;
import com.calmeto.mops.ui.activitys.account.coupon.MyCouponListActivity;
import com.calmeto.mops.ui.activitys.account.coupon.SearchCouponActivity;
import com.calmeto.mops.ui.fragment.CouponListFragment;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job F2: store discounts from the home menu: take two, find them under my coupons with their details; search the stores. */
@RunWith(RobolectricTestRunner.class)
public class StoreDiscountTest {

    @Test
    public void takeDiscountsAndSeeThemInMyCoupons() {
        Activity home = AppRun.home("13916000011");
        Activity discounts = AppRun.menu(home, "商户优惠");
        assertTrue(discounts instanceof HomeCouponsActivity);
        ListView list = discounts.findViewById(R.id.mLoadingMoreListView);
        // The list fills from the server asynchronously, so its rows are polled until both
        // discounts are there.
        AppRun.waitFor("the discounts", () -> Perks.rows(list) == 2);
        // getView with a null convertView builds a fresh row from the adapter's current data, so
        // later calls reflect what the claim changed.
        View coffee = list.getAdapter().getView(0, null, list);
        assertTrue(AppRun.texts(coffee), AppRun.texts(coffee).contains("示范咖啡馆 全场饮品8.8折"));
        coffee.findViewById(R.id.btn_login).performClick();
        AppRun.waitFor("the claim", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // A claimed discount's button is disabled, and the toast having arrived means the adapter
        // already holds that state.
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_login).isEnabled());
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_login).performClick();
        // No toast is awaited for the second claim; the wait is on the rebuilt second row's button
        // turning disabled.
        AppRun.waitFor("the second claim", () -> !list.getAdapter().getView(1, null, list).findViewById(R.id.btn_login).isEnabled());

        Activity mine = AppRun.menu(home, "我的优惠");
        assertTrue(mine instanceof MyCouponListActivity);
        // Picks the coupon tab whose fragment has type 1; the last match wins, and with no match
        // the null fails at the listView read below.
        CouponListFragment all = null;
        for (Fragment f : ((FragmentActivity) mine).getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment && ((CouponListFragment) f).type == 1) {
                all = (CouponListFragment) f;
            }
        }
        ListView tickets = all.listView;
        AppRun.waitFor("my tickets", () -> Perks.rows(tickets) == 2);
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        // The expected period runs from today to 30 days later (30 × 86,400,000 ms), both
        // formatted as yyyy.MM.dd in the default zone and joined by a hyphen.
        String period = day.format(new Date()) + "-" + day.format(new Date(System.currentTimeMillis() + 30L * 86_400_000L));
        for (String ticket : new String[] {"示范咖啡馆 全场饮品8.8折", "示范便利店 满50减8元"}) {
            AppRun.clickRow(tickets, ticket);
            Activity detail = AppRun.next(mine);
            assertTrue(detail instanceof CouponDetailActivity);
            TextView name = detail.findViewById(R.id.activityName);
            // The detail loads after the screen opens, so the name is polled until it equals the
            // ticket clicked.
            AppRun.waitFor("the ticket's details", () -> name != null && ticket.equals(name.getText().toString()));
            assertEquals(period, ((TextView) detail.findViewById(R.id.validPeriod)).getText().toString());
        }
    }

    @Test
    public void searchStoresByKeyword() {
        Activity home = AppRun.home("13916000012");
        Activity search = AppRun.menu(home, "优惠门店");
        assertTrue(search instanceof SearchCouponActivity);
        ListView list = search.findViewById(R.id.mLoadingMoreListView);
        AppRun.waitFor("all stores", () -> Perks.rows(list) == 2);
        EditText word = search.findViewById(R.id.edt_search);
        word.setText("咖啡");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword search replaces the list's rows, and only one of the two stores matches.
        AppRun.waitFor("the stores found", () -> Perks.rows(list) == 1);
        assertTrue(Perks.row(list, 0).contains("示范咖啡馆"));
    }
}
