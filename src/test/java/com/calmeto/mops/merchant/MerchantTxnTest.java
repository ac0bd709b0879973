/*
 * Checks the merchant transaction list that tile 0 opens. Two QR payments from different phones
 * must give two rows. The search screen rejects a partial phone and accepts a full one, and its
 * result narrows the list to that payer's single 8.80 payment over the last month. Tapping the row
 * opens the detail with phone, amount, status and merchant name, and rows is the data-row count
 * the other merchant tests reuse.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.merchant.MchtinfoOrderActivity;
import com.calmeto.mops.ui.activitys.merchant.MchtinfoSearchActivity;
import com.calmeto.mops.ui.activitys.unionpay.transaction.MposDetailActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job H4: the merchant's transactions, filtered by the payer's phone, and one in detail. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTxnTest {

    @Test
    public void listsSearchesAndShowsTransactions() {
        UserData admin = Merchants.admin("13917000401", "13917000491", "J17流水店");
        Merchants.pay("13917000402", admin.getTokenId(), "20.00");
        Merchants.pay("13917000403", admin.getTokenId(), "8.80");
        Users.login("13917000401");
        Activity home = MerchantTabTest.merchantTab();
        AppRun.waitFor("merchant", () -> "J17流水店".equals(((TextView) home.findViewById(R.id.mchtinfo_title)).getText().toString()));
        ((GridView) home.findViewById(R.id.gv_merchantfunction)).performItemClick(null, 0, 0);
        MchtinfoOrderActivity orders = (MchtinfoOrderActivity) AppRun.follow(home);
        // The list is read from the activity's recordList field rather than looked up by id.
        ListView list = orders.recordList;
        AppRun.waitFor("today's transactions", () -> rows(list) == 2);

        orders.findViewById(R.id.layout_serach).performClick();
        // The search screen is started for a result; the returned intent both opens it here and is
        // handed back with its result later.
        Intent searchIntent = Screens.startedForResult(orders, MchtinfoSearchActivity.class);
        MchtinfoSearchActivity search = AppRun.open(MchtinfoSearchActivity.class, searchIntent);
        EditText keyword = search.findViewById(R.id.edit_serach);
        // Seven digits are too short for a phone, so this search gives an error toast and leaves
        // the search screen open.
        keyword.setText("1391700");
        search.findViewById(R.id.layout_serach).performClick();
        assertEquals("请输入正确的手机号码", Screens.toast());
        assertFalse(search.isFinishing());
        keyword.setText("13917000403");
        search.findViewById(R.id.layout_serach).performClick();
        assertTrue(search.isFinishing());
        // Robolectric does not pass results between activities on its own, so the search's result
        // code and intent are fed back into the order screen by hand.
        shadowOf(orders).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppRun.waitFor("payer's transactions", () -> rows(list) == 1);
        // A phone search switches the period label to the last month.
        assertEquals("近一个月", ((TextView) orders.findViewById(R.id.tv_day)).getText().toString());

        list.performItemClick(null, 0, 0);
        Activity detail = AppRun.follow(orders);
        assertTrue(detail instanceof MposDetailActivity);
        assertEquals("13917000403", ((TextView) detail.findViewById(R.id.tv_custphone)).getText().toString());
        // The detail shows the amount with a currency sign, unlike the plain 8.80 that was paid.
        assertEquals("￥8.80", ((TextView) detail.findViewById(R.id.tv_totalAmount)).getText().toString());
        assertEquals("成功", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("J17流水店", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    /** The rows a list shows, less its header and footer views. */
    static int rows(ListView list) {
        // With 5 adapter items, 1 header and 1 footer this gives 3; with no adapter yet it gives
        // 0, so waits can poll before loading ends.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
