/*
 * Seeds a merchant with two card purchases of 50.00 and 30.00, posted as its reader would send
 * them, then opens the POS area from tile 5. Area rows 1 and 2 start other screens, and row 0
 * opens reconciliation, which must show 2 deals, 80.00 and a fee of 0.48. A day row leads to that
 * day's deal list with both deals. A date-range search for 30.00 must narrow the reconciliation
 * list to one deal.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.merchant.DealStatisticsActivity;
import com.calmeto.mops.ui.activitys.merchant.MerchantAreaActivity;
import com.calmeto.mops.ui.activitys.merchant.ReconciliationActivity;
import com.calmeto.mops.ui.activitys.merchant.ReconciliationDealDetailActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job H9: the POS area's rows, and the POS reconciliation of the card payments taken: totals, a day's deals, a search. */
@RunWith(RobolectricTestRunner.class)
public class PosReconciliationTest {

    @Test
    public void areaRowsAndPosReconciliation() {
        UserData admin = Merchants.admin("13917000901", "13917000991", "J17刷卡店");
        // The two purchases differ only in amount and operator number, 000101 and 000102.
        purchase(admin, "50.00", "000101");
        purchase(admin, "30.00", "000102");
        // The admin is logged in again so that the app session is theirs when the tab opens.
        Users.login("13917000901");
        Activity home = MerchantTabTest.merchantTab();
        AppRun.waitFor("merchant", () -> "J17刷卡店".equals(((TextView) home.findViewById(R.id.mchtinfo_title)).getText().toString()));
        ((GridView) home.findViewById(R.id.gv_merchantfunction)).performItemClick(null, 5, 5);
        MerchantAreaActivity area = (MerchantAreaActivity) AppRun.follow(home);
        ListView rows = area.findViewById(R.id.lv_data);
        rows.performItemClick(null, 1, 1);
        assertEquals("ErrorhandlingActivity", Screens.next(area));
        rows.performItemClick(null, 2, 2);
        assertEquals("ComprehensiveServiceActivity", Screens.next(area));
        rows.performItemClick(null, 0, 0);
        ReconciliationActivity recon = (ReconciliationActivity) AppRun.follow(area);
        TextView count = recon.findViewById(R.id.tv_bishu);
        // Two deals, and 50.00 + 30.00 gives the 80.00 total checked next.
        AppRun.waitFor("totals", () -> "2".equals(count.getText().toString()));
        assertEquals("80.00", ((TextView) recon.findViewById(R.id.tv_sum)).getText().toString());
        assertEquals("0.48", ((TextView) recon.findViewById(R.id.tv_fee)).getText().toString());
        ListView list = recon.findViewById(R.id.lv_data);

        // Position 1 is the first day row, because position 0 is taken by a header, as the search
        // check below also assumes when it reads its one deal at position 1.
        list.getAdapter().getView(1, null, list).performClick();
        Activity day = AppRun.follow(recon);
        assertEquals(ReconciliationDealDetailActivity.class, day.getClass());
        day.findViewById(R.id.ll_deal).performClick();
        // The day screen's deal section opens the list of that day's deals, which must hold both
        // purchases.
        DealStatisticsActivity deals = (DealStatisticsActivity) AppRun.follow(day);
        AppRun.waitFor("day's deals", () -> MerchantTxnTest.rows(deals.findViewById(R.id.lv_data)) == 2);

        recon.findViewById(R.id.layout_bar_right).performClick();
        // The query form is a popup window, so it is reached through the application shadow rather
        // than the activity.
        View query = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Both date fields go through their date picker dialogs before the amount keyword is
        // entered.
        AppRun.pickDate(query.findViewById(R.id.ll_fromdate), "Datepickerdialog", null);
        AppRun.pickDate(query.findViewById(R.id.ll_todate), "Datepickerdialog", null);
        ((EditText) query.findViewById(R.id.edt_keyword)).setText("30.00");
        query.findViewById(R.id.btn_search).performClick();
        // The search counts as done only when the list is visible again, holds one data row, and
        // that row's texts include 30.00.
        AppRun.waitFor("deals of 30.00", () -> list.getVisibility() == View.VISIBLE && MerchantTxnTest.rows(list) == 1
                && AppRun.texts(list.getAdapter().getView(1, null, list)).contains("30.00"));
        // After the search the base view's content container must still be visible.
        assertEquals(View.VISIBLE, recon.baseView.contentContainer.getVisibility());
    }

    /** A card payment taken by the merchant's card reader, as its purchase request reaches the server. */
    static void purchase(UserData admin, String amount, String trace) {
        // The terminal number and card number are fixed, so only the amount and operator number
        // differ between purchases.
        Users.post("txn/purchase", "{\"operatorNo\":\"" + trace + "\",\"terminalNo\":\"T0000001\",\"settleAmount\":\"" + amount
                + "\",\"pan\":\"6230901234567890\"}", admin.getTokenId());
    }
}
