/*
 * Covers the coupon flow under Robolectric from the home tile: the active list leads to the coupon
 * list and a coupon's detail, then a card step. That step first sends a user without a card to
 * adding one and, once Perks.card has bound a card at the server, offers a picker that ties it to
 * the coupon and shows a 16-digit pay code. The coupon is then found again from the account tab,
 * and a second test opens the detail with no extras and expects it refused.
 */
package com.calmeto.mops.perks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.account.coupon.CouponDetailActivity;
import com.calmeto.mops.ui.activitys.account.coupon.CouponListActiveActivity;
import com.calmeto.mops.ui.activitys.account.coupon.CouponListActivity;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardFirst;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job F1: the coupon activity from the home tile: take a coupon, list it, open it and tie a card to it. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void takeCouponFromHomeTileAndBindCard() {
        UserData user = Users.login("13916000001");
        Activity home = AppRun.home();
        Activity active = AppRun.tap(home, R.id.layout_mycard);
        assertTrue(active instanceof CouponListActiveActivity);
        ListView activities = active.findViewById(R.id.mListView);
        // The list fills after loading, so the test waits for an adapter with at least one row.
        AppRun.waitFor("the activities", () -> activities.getAdapter() != null && activities.getAdapter().getCount() > 0);
        // Row 0 is built from the adapter rather than found on screen, so its tv_jh view can be
        // tapped directly.
        View airport = activities.getAdapter().getView(0, null, activities);
        assertTrue(AppRun.texts(airport), AppRun.texts(airport).contains("机场贵宾厅权益"));
        Activity list = AppRun.tap(active, airport.findViewById(R.id.tv_jh));
        assertTrue(list instanceof CouponListActivity);
        // Leaving for the coupon list finishes the active list.
        assertTrue(active.isFinishing());

        AppRun.clickRow(list.findViewById(R.id.mLoadingMoreListView), "机场贵宾厅券");
        Activity detail = AppRun.next(list);
        assertTrue(detail instanceof CouponDetailActivity);
        AppRun.waitFor("the detail", () -> Perks.shown(detail).contains("长沙黄花国际机场"));
        // No pay code is shown while no card is tied to the coupon.
        assertEquals(View.GONE, detail.findViewById(R.id.payTokenLayout).getVisibility());

        // no card yet: the card step goes to adding one; with a card, the card picker ties it to the coupon
        Activity add = AppRun.tap(detail, R.id.bindCardBtn);
        assertTrue(add instanceof AddBankCardFirst);
        Perks.card(user, "6222021234567890123");
        detail.findViewById(R.id.bindCardBtn).performClick();
        // 0123 is the last four digits of the card bound just above, so this finds the picker
        // offering it.
        Dialog picker = Perks.dialog("0123");
        picker.findViewById(R.id.sure).performClick();
        AppRun.waitFor("the coupon's pay code", () -> detail.findViewById(R.id.payTokenLayout) != null
                && detail.findViewById(R.id.payTokenLayout).getVisibility() == View.VISIBLE);
        String code = ((TextView) detail.findViewById(R.id.payToken)).getText().toString();
        // The pay code must be exactly 16 digits; the code itself is the failure message.
        assertTrue(code, code.matches("\\d{16}"));
        assertTrue(Perks.shown(detail), Perks.shown(detail).contains("已绑定银行卡"));

        // the account tab lists the coupon too
        Activity mine = Perks.tab(home, R.id.rb_account, R.id.layout_coupon);
        assertTrue(mine instanceof CouponListActivity);
        AppRun.clickRow(mine.findViewById(R.id.mLoadingMoreListView), "机场贵宾厅券");
    }

    @Test
    public void couponWithoutIdIsRefused() {
        Users.login("13916000002");
        // The intent carries no coupon id, so the detail screen toasts and finishes at once.
        Activity detail = AppRun.open(CouponDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class));
        assertEquals("无效优惠券", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }
}
