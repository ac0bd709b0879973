/*
 * Pays convenience services through the reader. Each test creates a merchant with a paired reader,
 * opens a service row and fills its form. Where the flow gets that far, payAndSign pays by card
 * and PIN and signs. The tests cover a credit-card repayment with its quoted fee and history
 * refill, a mobile top-up chosen from the amount grid and a water bill checked against the arrears
 * the server quotes. They also cover the refusal of a bare point as an amount and a repayment to
 * an unsupported card refused at the quote.
 */
package com.calmeto.mops.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.merchant.ConvenienceServiceActivity;
import com.calmeto.mops.ui.activitys.mpostxn.SignActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnSuccessActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.CreditCardTxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.CreditTxnConfirmActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.LifeEWHistoryActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.LifeTCHistoryActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.LifeTxnAmtInputActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.PhoneTxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.WaterTxnActivity;
import com.datayp.android.mpos.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job I3: the reader's convenience payments from 便民服务 (ConvenienceServiceActivity): credit-card repayment with
 * its fee and history, mobile top-up, water bill against its arrears; each paid by card and PIN on the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPaymentTest {

    @After
    public void disconnect() {
        // The reader state is static, so each test starts without it.
        Reader.disconnect();
    }

    /** A merchant with a paired reader on 便民服务, having opened the row of the given name. */
    private static Activity service(String phone, String row) {
        // Each test passes its own phone number, so each one gets a new merchant.
        Reader.merchant(phone);
        Reader.paired();
        Activity services = Reader.menu("便民服务");
        assertTrue(services instanceof ConvenienceServiceActivity);
        // Reader.clickRow waits for the service list to have rows before clicking.
        Reader.clickRow((ListView) services.findViewById(R.id.lv_data), row);
        return AppRun.next(services);
    }

    /** Pays on TxnActivity with the reader, signs, and gives the success screen. */
    private static Activity payAndSign(Activity txn) {
        assertTrue(txn instanceof TxnActivity);
        // Waits for the screen the transaction starts after card and PIN on the reader and the
        // server's answer.
        Activity sign = Reader.result(txn);
        assertTrue(Reader.texts(sign), sign instanceof SignActivity);
        Activity done = Reader.sign(sign);
        assertTrue(Reader.texts(done), done instanceof TxnSuccessActivity);
        return done;
    }

    @Test
    public void creditCardRepayment() {
        Activity form = service("13918000301", "信用卡还款");
        assertTrue(form instanceof CreditCardTxnActivity);
        ((TextView) form.findViewById(R.id.lft_txn_crdt_name)).setText("王小明");
        ((TextView) form.findViewById(R.id.lft_txn_crdt_cardno)).setText("6250901800030101");
        ((TextView) form.findViewById(R.id.lft_txn_amt)).setText("100");
        Activity confirm = AppRun.tap(form, R.id.lft_txn_submit);
        assertTrue(confirm instanceof CreditTxnConfirmActivity);
        // The submit button is enabled once the fee quote has come back, so its state is the
        // signal to wait on.
        AppRun.waitFor("the fee", confirm.findViewById(R.id.lft_txn_submit)::isEnabled);
        assertEquals("2.00元", ((TextView) confirm.findViewById(R.id.lft_txn_charge)).getText().toString());
        Activity done = payAndSign(AppRun.tap(confirm, R.id.lft_txn_submit));
        // The success screen shows the amount plus the fee: 100 + 2.00 = 102.00.
        assertTrue(Reader.texts(done), Reader.texts(done).contains("102.00"));

        // the card is in the history and fills the form again
        Activity history = AppRun.tap(form, R.id.lft_txn_hstr);
        assertTrue(history instanceof LifeTCHistoryActivity);
        // Rows are matched by the card's last four digits. Choosing one and going back refills the
        // form's card number and name.
        Reader.clickRow((ListView) history.findViewById(R.id.mListView), "0101");
        AppRun.back(history, form);
        assertEquals("6250901800030101", ((TextView) form.findViewById(R.id.lft_txn_crdt_cardno)).getText().toString());
        assertEquals("王小明", ((TextView) form.findViewById(R.id.lft_txn_crdt_name)).getText().toString());
    }

    @Test
    public void mobileTopUp() {
        Activity form = service("13918000311", "手机充值");
        assertTrue(form instanceof PhoneTxnActivity);
        ((TextView) form.findViewById(R.id.edt_phoneno)).setText("13918000319");
        GridView amounts = form.findViewById(R.id.gridview);
        // Selects the first amount in the grid, and its rebuilt view shows the 30元 option.
        amounts.performItemClick(amounts.getAdapter().getView(0, null, amounts), 0, 0);
        assertEquals("30元 |", AppRun.texts(amounts.getAdapter().getView(0, null, amounts)));
        Activity done = payAndSign(AppRun.tap(form, R.id.lft_phone_txn_submit));
        assertTrue(Reader.texts(done), Reader.texts(done).contains("30.00"));
    }

    @Test
    public void waterBillNotBelowArrears() {
        Activity form = service("13918000321", "水费");
        assertTrue(form instanceof WaterTxnActivity);
        form.findViewById(R.id.lft_txn_city).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        Reader.clickRow(AppRun.find(cities.getWindow().getDecorView(), ListView.class), "长沙市");
        ((TextView) form.findViewById(R.id.lft_txn_cust_no)).setText("220018003");
        // Submitting the city and customer number asks for the bill, and the arrears appear on the
        // next screen once the answer arrives.
        Activity input = AppRun.tap(form, R.id.lft_txn_submit);
        assertTrue(input instanceof LifeTxnAmtInputActivity);
        TextView owed = input.findViewById(R.id.lft_txn_amt);
        AppRun.waitFor("the arrears", () -> owed.getText().length() > 0);
        assertEquals("66.80", owed.getText().toString());
        TextView paid = input.findViewById(R.id.lft_txn_input_amt);
        paid.setText("60");
        input.findViewById(R.id.lft_txn_submit).performClick();
        // Paying 60 against the 66.80 owed is refused, and no payment starts.
        assertEquals("实缴金额不能少于应缴金额", ShadowToast.getTextOfLatestToast());
        paid.setText("66.80");
        // Exactly the arrears is accepted and goes on to the reader.
        Activity done = payAndSign(AppRun.tap(input, R.id.lft_txn_submit));
        assertTrue(Reader.texts(done), Reader.texts(done).contains("66.80"));

        Activity history = AppRun.tap(form, R.id.lft_txn_hstr);
        assertTrue(history instanceof LifeEWHistoryActivity);
        // Water history rows are matched by the account holder's name, and choosing one refills
        // the customer number.
        Reader.clickRow((ListView) history.findViewById(R.id.mListView), "周小八");
        AppRun.back(history, form);
        assertEquals("220018003", ((TextView) form.findViewById(R.id.lft_txn_cust_no)).getText().toString());
    }

    @Test
    public void waterBillRefusesABarePointAsAmount() {
        Activity form = service("13918000341", "水费");
        form.findViewById(R.id.lft_txn_city).performClick();
        Reader.clickRow(AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "长沙市");
        ((TextView) form.findViewById(R.id.lft_txn_cust_no)).setText("220018003");
        Activity input = AppRun.tap(form, R.id.lft_txn_submit);
        TextView owed = input.findViewById(R.id.lft_txn_amt);
        AppRun.waitFor("the arrears", () -> owed.getText().length() > 0);
        ((TextView) input.findViewById(R.id.lft_txn_input_amt)).setText(".");
        // A lone point is not a number, so the amount check refuses it.
        input.findViewById(R.id.lft_txn_submit).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // The input screen stays open after the refusal.
        assertTrue(!input.isFinishing());
    }

    @Test
    public void repaymentToUnknownCardIsRefused() {
        Activity form = service("13918000331", "信用卡还款");
        ((TextView) form.findViewById(R.id.lft_txn_crdt_name)).setText("王小明");
        ((TextView) form.findViewById(R.id.lft_txn_crdt_cardno)).setText("9999001800033101");
        ((TextView) form.findViewById(R.id.lft_txn_amt)).setText("100");
        Activity confirm = AppRun.tap(form, R.id.lft_txn_submit);
        // The confirm screen asks for the quote and closes itself when the server refuses the
        // card; the toast gives the reason.
        AppRun.waitFor("the quote refused", confirm::isFinishing);
        assertEquals("暂不支持该银行卡", ShadowToast.getTextOfLatestToast());
    }

}
