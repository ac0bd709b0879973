/*
 * Drives the party-fee flow as a user would: the query screen from the home menu, its organisation
 * list, payment of the first fee due, then the list of paid fees. The query screen stays open
 * throughout and each later screen is opened from it.
 */
package com.calmeto.mops.services;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.home.CompanyListActivity;
import com.calmeto.mops.ui.activitys.home.PartyFeeQueryActivity;
import com.calmeto.mops.ui.activitys.home.PartyFeeQueryDetailsActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanPayTxnResultActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job E8: party fees from the home menu: the organisations, the fees due, an order paid on ScanpayActivity, the paid list. */
@RunWith(RobolectricTestRunner.class)
public class PartyFeeTest {

    @Test
    public void payPartyFee() {
        Consumer.payer("13915200101");
        Activity query = AppRun.menu(AppRun.home(), "党费缴纳");
        assertTrue(query instanceof PartyFeeQueryActivity);
        Activity companies = AppRun.tap(query, R.id.iv_button);
        assertTrue(companies instanceof CompanyListActivity);
        ListView list = companies.findViewById(R.id.mListView);
        // The adapter is set only once the organisations request is answered, so waitFor runs the
        // looper until then.
        AppRun.waitFor("the organisations", () -> list.getAdapter() != null);
        assertTrue(Consumer.rows(list), Consumer.rows(list).contains("中共长沙市天心区委组织部"));
        // Once finished, this list is destroyed when the next screen opens; the query screen was
        // never finished and is used again below.
        companies.finish();

        ListView fees = query.findViewById(R.id.lv_data);
        AppRun.waitFor("the fees due", () -> fees.getAdapter() != null && fees.getAdapter().getCount() == 2);
        // A fresh row view for the first fee is built from the adapter, and a click on its status
        // view starts the payment screen.
        fees.getAdapter().getView(0, null, fees).findViewById(R.id.tv_status).performClick();
        Activity pay = AppRun.next(query);
        assertTrue(pay instanceof ScanpayActivity);
        Consumer.payOrder(pay, Consumer.PWD);
        Activity result = AppRun.next(pay);
        assertTrue(result instanceof ScanPayTxnResultActivity);
        // The result shows on the app's own clock, so waitOnClock moves that clock on without
        // pausing, up to 600 turns of 100 ms.
        AppRun.waitOnClock("the payment result", () -> Consumer.texts(result).contains("支付成功"));

        Activity paid = AppRun.tap(query, R.id.layout_bar_right);
        assertTrue(paid instanceof PartyFeeQueryDetailsActivity);
        ListView orders = paid.findViewById(R.id.mLoadingMoreListView);
        // Waiting for a "成功" row first keeps the name check from running on a list that is still
        // loading.
        AppRun.waitFor("the paid fees", () -> Consumer.rows(orders).contains("成功"));
        assertTrue(Consumer.rows(orders), Consumer.rows(orders).contains("2024年第一季度党费"));
    }
}
