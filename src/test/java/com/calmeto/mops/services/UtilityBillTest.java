/*
 * Runs utility-bill payment through the life-pay screens: a bill type from the grid, then a
 * company and customer number on the edit screen, the arrears on the query screen, card and
 * password, and finally the result screen. water opens the edit screen for water bills and is
 * shared by two tests. The other tests cover a phone top-up after a wrong password, reopening a
 * past payment from the records list, the entry checks when the company request fails, and the
 * amount checks on the query screen.
 */
package com.calmeto.mops.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.person.pay.IndividualPayEditActivity;
import com.calmeto.mops.ui.activitys.person.pay.IndividualPayRecordActivity;
import com.calmeto.mops.ui.activitys.person.pay.IndividualQuerytActivity;
import com.calmeto.mops.ui.activitys.person.pay.LifePayHomeActivity;
import com.calmeto.mops.ui.activitys.scanpay.PayNewResultActivity;
import com.datayp.android.mpos.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job E7: utility bills from the home menu: type, company, customer number, arrears, card and password, result. */
@RunWith(RobolectricTestRunner.class)
public class UtilityBillTest {

    /**
     * Returns the edit screen before its company list has loaded, so callers wait on the city text
     * themselves.
     */
    static Activity water(String phone) {
        Consumer.payer(phone);
        Activity life = AppRun.menu(AppRun.home(), "生活缴费");
        assertTrue(life instanceof LifePayHomeActivity);
        AppRun.clickRow((GridView) life.findViewById(R.id.mGridView), "水费");
        Activity edit = AppRun.next(life);
        assertTrue(edit instanceof IndividualPayEditActivity);
        return edit;
    }

    @Test
    public void payWaterBill() {
        Activity edit = water("13915200001");
        TextView city = edit.findViewById(R.id.city);
        // The city text is filled only when the company list answers; this payer's first company
        // is expected to be 长沙水业集团.
        AppRun.waitFor("the companies", () -> "长沙水业集团".equals(city.getText().toString()));
        ((TextView) edit.findViewById(R.id.number)).setText("100200300");
        Activity query = AppRun.tap(edit, R.id.indi_lft_welc_query);
        assertTrue(query instanceof IndividualQuerytActivity);
        TextView amount = query.findViewById(R.id.pay_amount);
        // The amount field stays empty until the arrears answer arrives.
        AppRun.waitFor("the arrears", () -> amount.getText().length() > 0);
        assertTrue(Consumer.texts(query), Consumer.texts(query).contains("*三"));
        query.findViewById(R.id.ok_btn).performClick();
        Consumer.pay(Consumer.PWD);
        Activity result = AppRun.next(query);
        assertTrue(result instanceof PayNewResultActivity);
        String shown = Consumer.texts(result);
        // Both the amount paid and the bill type must be on the result screen.
        assertTrue(shown, shown.contains("86.50元") && shown.contains("水费"));
    }

    @Test
    public void topUpPhoneAfterWrongPassword() {
        Consumer.payer("13915200003");
        Activity life = AppRun.menu(AppRun.home(), "生活缴费");
        AppRun.clickRow((GridView) life.findViewById(R.id.mGridView), "手机充值");
        Activity edit = AppRun.next(life);
        ((TextView) edit.findViewById(R.id.number)).setText("13915200003");
        TextView carrier = edit.findViewById(R.id.payArreaTextView);
        // The carrier is looked up from the number typed above. contentEquals compares it with
        // getText's CharSequence without converting it.
        AppRun.waitFor("the carrier", () -> "中国移动".contentEquals(carrier.getText()));
        AppRun.clickRow((GridView) edit.findViewById(R.id.mGridView), "10元");
        AppRun.waitFor("the card dialog", () -> Consumer.shown(R.id.ok_btn) != null);
        Consumer.shown(R.id.ok_btn).performClick();
        // The wrong password is refused by a toast, and the same flow goes on: the correct
        // password then leads the edit screen to start the result screen.
        Consumer.password("111111");
        AppRun.waitFor("the wrong password refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付密码错误"));
        Consumer.password(Consumer.PWD);
        Activity result = AppRun.next(edit);
        assertTrue(result instanceof PayNewResultActivity);
        String shown = Consumer.texts(result);
        // The 10元 item is shown as paid 9.98元.
        assertTrue(shown, shown.contains("9.98元") && shown.contains("缴话费"));
    }

    @Test
    public void pastPaymentOpensItsArrears() throws Exception {
        String token = Consumer.payer("13915200004").getTokenId();
        // A past electricity payment is posted straight to the server with the payer's token, so
        // the records list holds customer 200300400.
        Users.post("localPay/electric", new JSONObject().put("bizCode", "E00201").put("custNo", "200300400").put("amount", "152.30")
                .put("totalAmount", "152.30").put("txnPwd", Consumer.pwd("13915200004")).toString(), token);
        Activity life = AppRun.menu(AppRun.home(), "生活缴费");
        AppRun.clickRow((GridView) life.findViewById(R.id.mGridView), "电费");
        Activity edit = AppRun.next(life);
        AppRun.waitFor("the companies", () -> ((TextView) edit.findViewById(R.id.city)).getText().length() > 0);
        Activity records = AppRun.tap(edit, R.id.number_right_btn);
        assertTrue(records instanceof IndividualPayRecordActivity);
        // Picking a record finishes the records screen with a result, as the next line asserts.
        AppRun.clickRow((ListView) records.findViewById(R.id.mListView), "200300400");
        assertTrue(records.isFinishing());
        // The two screens run under separate controllers, so the result is handed to the edit
        // screen by hand, as AppRun.back does. The edit screen then starts the query itself.
        shadowOf(edit).receiveResult(records.getIntent(), shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
        Activity query = AppRun.next(edit);
        assertTrue(query instanceof IndividualQuerytActivity);
        AppRun.waitFor("the arrears", () -> Consumer.texts(query).contains("¥0.00"));
        assertTrue(Consumer.texts(query), Consumer.texts(query).contains("*五"));
    }

    @Test
    public void entryChecksWithoutCompanies() throws Exception {
        Consumer.payer("13915200005");
        Activity life = AppRun.menu(AppRun.home(), "生活缴费");
        // The server is started once and shared by all tests, so finally brings it back up even
        // when an assertion fails.
        AppRun.server().setDown(true);
        try {
            AppRun.clickRow((GridView) life.findViewById(R.id.mGridView), "水费");
            Activity edit = AppRun.next(life);
            edit.findViewById(R.id.indi_lft_welc_query).performClick();
            // The empty customer number is checked before anything about the company.
            assertEquals("请输入客户编号", ShadowToast.getTextOfLatestToast());
            ((TextView) edit.findViewById(R.id.number)).setText("100200301");
            // A condition that is already true still runs one full turn: settle, 100 ms on the
            // clock, settle. The failed company request is therefore handled before the next
            // click.
            AppRun.waitFor("the companies to fail", () -> true);
            edit.findViewById(R.id.indi_lft_welc_query).performClick();
            assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        } finally {
            AppRun.server().setDown(false);
        }
    }

    @Test
    public void amountChecks() {
        Activity edit = water("13915200006");
        AppRun.waitFor("the companies", () -> ((TextView) edit.findViewById(R.id.city)).getText().length() > 0);
        ((TextView) edit.findViewById(R.id.number)).setText("100200301");
        Activity query = AppRun.tap(edit, R.id.indi_lft_welc_query);
        TextView amount = query.findViewById(R.id.pay_amount);
        AppRun.waitFor("the arrears", () -> amount.getText().length() > 0);
        // An empty amount gives one message; 0.05 falls below the 0.1元 minimum and gives another.
        amount.setText("");
        query.findViewById(R.id.ok_btn).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        amount.setText("0.05");
        query.findViewById(R.id.ok_btn).performClick();
        assertEquals("缴费金额不能少于0.1元", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.city_select).performClick();
        AppRun.clickRow(Consumer.dialogList(), "株洲自来水公司");
        ((TextView) edit.findViewById(R.id.number)).setText("300400500");
        Activity owing = AppRun.tap(edit, R.id.indi_lft_welc_query);
        TextView owed = owing.findViewById(R.id.pay_amount);
        AppRun.waitFor("the arrears", () -> owed.getText().length() > 0);
        // 10 is below what customer 300400500 owes, so the amount is refused.
        owed.setText("10");
        owing.findViewById(R.id.ok_btn).performClick();
        assertEquals("缴费金额需大于应缴金额", ShadowToast.getTextOfLatestToast());

        ((TextView) edit.findViewById(R.id.number)).setText("999999");
        Activity unknown = AppRun.tap(edit, R.id.indi_lft_welc_query);
        // For an unknown number the query screen opens, shows its toast and finishes itself.
        AppRun.waitFor("the unknown number refused", unknown::isFinishing);
        assertEquals("未查询到该户号的缴费信息，请核对户号", ShadowToast.getTextOfLatestToast());
    }
}
