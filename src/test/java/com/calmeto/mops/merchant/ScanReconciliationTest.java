/*
 * Drives the merchant scan-pay reconciliation screens under Robolectric against the test server.
 * One test seeds two payments to a new merchant, then checks the totals, the list of a day's deals
 * and a search by amount. The other checks that the search popup refuses missing dates and a span
 * over a month. Setup, waits and row counts come from the shared helpers Merchants, AppRun and
 * MerchantTxnTest, and Robolectric shadows expose the popup and the toasts.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.merchant.ScanCodeDealStatisticsActivity;
import com.calmeto.mops.ui.activitys.merchant.ScanCodeReconciliationActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Job H8: scan-pay reconciliation: the totals of the stored payments, a day's deals, and deals found by amount. */
@RunWith(RobolectricTestRunner.class)
public class ScanReconciliationTest {

    @Test
    public void totalsDayDealsAndSearch() {
        // Two payments are made to the new merchant with the admin's token, so the expected totals
        // are a count of 2 and a sum of 20.00 + 8.80 = 28.80.
        UserData admin = Merchants.admin("13917000801", "13917000891", "J17扫码店");
        Merchants.pay("13917000802", admin.getTokenId(), "20.00");
        Merchants.pay("13917000803", admin.getTokenId(), "8.80");
        Users.login("13917000801");
        Activity home = MerchantTabTest.merchantTab();
        // The merchant tab loads its info from the server; waiting for the title keeps the grid
        // tap below from hitting a screen with no merchant yet.
        AppRun.waitFor("merchant", () -> "J17扫码店".equals(((TextView) home.findViewById(R.id.mchtinfo_title)).getText().toString()));
        ((GridView) home.findViewById(R.id.gv_merchantfunction)).performItemClick(null, 1, 1);
        // The tap on grid position 1 opens the reconciliation screen, and follow gives the screen
        // the home activity started.
        ScanCodeReconciliationActivity recon = (ScanCodeReconciliationActivity) AppRun.follow(home);
        TextView count = recon.findViewById(R.id.tv_bishu);
        // Totals arrive after the screen opens, so the count is awaited before the sum is read.
        AppRun.waitFor("totals", () -> "2".equals(count.getText().toString()));
        assertEquals("28.80", ((TextView) recon.findViewById(R.id.tv_sum)).getText().toString());
        ListView list = recon.findViewById(R.id.lv_data);
        // Both payments fall on one day, so the list counts one row.
        assertEquals(1, MerchantTxnTest.rows(list));

        // The adapter's view at position 1 is clicked to open that day's deals, and that screen
        // must come to list both payments.
        list.getAdapter().getView(1, null, list).performClick();
        ScanCodeDealStatisticsActivity day = (ScanCodeDealStatisticsActivity) AppRun.follow(recon);
        AppRun.waitFor("day's deals", () -> MerchantTxnTest.rows(day.findViewById(R.id.lv_data)) == 2);

        // The right bar button opens the query as a popup window, which is fetched as the app's
        // latest popup.
        recon.findViewById(R.id.layout_bar_right).performClick();
        View query = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Both ends are picked with no explicit date, and the search below expects this range to
        // cover the payments just made.
        AppRun.pickDate(query.findViewById(R.id.ll_fromdate), "Datepickerdialog", null);
        AppRun.pickDate(query.findViewById(R.id.ll_todate), "Datepickerdialog", null);
        ((Spinner) query.findViewById(R.id.sp_type)).setSelection(0);
        ((EditText) query.findViewById(R.id.edt_keyword)).setText("8.80");
        // Spinner position 0 with keyword 8.80 searches by amount. The list's adapter may be null
        // while the search loads, so the wait checks it before counting the one row and its 8.80.
        query.findViewById(R.id.btn_search).performClick();
        AppRun.waitFor("deals of 8.80", () -> list.getAdapter() != null && MerchantTxnTest.rows(list) == 1
                && AppRun.texts(list.getAdapter().getView(1, null, list)).contains("8.80"));
    }

    @Test
    public void queryNeedsBothDatesWithinAMonth() {
        // This merchant has no payments, so the screen finds no totals and opens the query popup
        // by itself, which the wait below depends on.
        Merchants.admin("13917000804", "13917000891", "J17空对账店");
        ScanCodeReconciliationActivity recon = AppRun.open(ScanCodeReconciliationActivity.class, null);
        AppRun.waitFor("no totals yet, the query opens", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View query = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A search with neither date picked must be refused with the empty-dates toast.
        query.findViewById(R.id.btn_search).performClick();
        assertEquals("开始日期结束日期不能为空", ShadowToast.getTextOfLatestToast());

        // The range runs from 40 days ago to today, more than a month, so the search is refused
        // with the over-a-month toast.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -40);
        AppRun.pickDate(query.findViewById(R.id.ll_fromdate), "Datepickerdialog", before);
        AppRun.pickDate(query.findViewById(R.id.ll_todate), "Datepickerdialog", Calendar.getInstance());
        query.findViewById(R.id.btn_search).performClick();
        assertEquals("开始日期结束日期间隔不能超过一个月", ShadowToast.getTextOfLatestToast());
    }
}
