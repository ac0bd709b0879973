/*
 * Tests personal transfers from the home menu. In the main path a new payee is typed in, the bank
 * is filled in from the card number, and an SMS code and the payment password confirm the payment.
 * The result screen and the past-payee list then show it. Other tests check the amount bounds on
 * the pay form. They also use transfersAfterPaying to create past payees by posting transfers
 * straight to the server, then pick a payee from the history screen or delete rows from either
 * list.
 */
package com.calmeto.mops.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.home.PersonalTransferAccountsActivity;
import com.calmeto.mops.ui.activitys.home.TransferByHistoryActivity;
import com.calmeto.mops.ui.activitys.home.TransferPaymentActivity;
import com.calmeto.mops.ui.activitys.scanpay.NxScanPayTxnResultActivity;
import com.datayp.android.mpos.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job E6: transfer to a bank account from the home's "个人转账"; the payee is kept as a past payee. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * setText changes the field's content directly, with no key events.
     */
    static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    @Test
    public void transferToANewPayee() {
        Payers.payer("13915100051");
        Activity home = AppRun.home("13915100051");
        Activity transfers = AppRun.menu(home, "个人转账");
        assertTrue(transfers instanceof PersonalTransferAccountsActivity);
        // A fresh payer has no transfers, so the list shows its empty text before the new-payee
        // entry is tapped.
        AppRun.waitFor("the past payees", () -> Payers.shown(transfers).contains("没有个人转账记录"));
        Activity pay = AppRun.tap(transfers, transfers.findViewById(R.id.ll_account));
        assertTrue(pay instanceof TransferPaymentActivity);
        type(pay, R.id.real_name, "李四");
        // Focus enters the card field before typing and leaves it for the amount field after; the
        // test waits for the bank name only after this sequence.
        pay.findViewById(R.id.edt_displayCardNo).requestFocus();
        type(pay, R.id.edt_displayCardNo, "6230909876543210");
        pay.findViewById(R.id.scanpay_amt).requestFocus();
        AppRun.waitFor("the payee's bank", () -> "示范金融".equals(((TextView) pay.findViewById(R.id.edt_bankName)).getText().toString()));
        type(pay, R.id.scanpay_amt, "100");
        Payers.smsCode(pay, R.id.tv_getcaptcha, R.id.edt_pwd, "13915100051");
        pay.findViewById(R.id.btn_ok).performClick();
        PayMerchantTest.enterPassword(Payers.PWD);
        Activity result = AppRun.next(pay);
        assertTrue(result instanceof NxScanPayTxnResultActivity);
        // The amount typed as 100 is shown on the result with two decimals, as 100.00.
        AppRun.waitOnClock("the result", () -> Payers.shown(result).contains("100.00 元"));
        assertTrue(Payers.shown(result).contains("收款人 | 李四"));

        // Reopening the menu from the same home loads the list again, where the new payee's card
        // shows only its first six and last four digits.
        Activity again = AppRun.menu(home, "个人转账");
        ListView payees = again.findViewById(R.id.lv_data);
        AppRun.waitFor("the new payee", () -> Payers.rows(payees).contains("李四 | 示范金融 | 623090******3210"));
    }

    @Test
    public void amountLimits() {
        Payers.payer("13915100052");
        Activity home = AppRun.home("13915100052");
        Activity transfers = AppRun.menu(home, "个人转账");
        Activity pay = AppRun.tap(transfers, transfers.findViewById(R.id.ll_account));
        // 1.99 is under the 2-yuan minimum and 2500.01 over the 2500 single-payment cap named in
        // the toasts, so each press is refused with its own toast.
        type(pay, R.id.scanpay_amt, "1.99");
        pay.findViewById(R.id.btn_ok).performClick();
        assertEquals("金额必须大于2元，请重新输入", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.scanpay_amt, "2500.01");
        pay.findViewById(R.id.btn_ok).performClick();
        assertEquals("单笔付款金额超限(2500元)，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    /** Pays each payee (name, card number) from the payer's account, then opens the transfers from home. */
    static Activity transfersAfterPaying(String phone, String[]... payees) throws Exception {
        // The returned user's token authorises the direct posts below.
        UserData user = Payers.payer(phone);
        for (String[] payee : payees) {
            // Each transfer is posted with amount 10 and the password as Payers.pwd derives it for
            // this phone, so the payee enters the history without going through the screens.
            Users.post("transferAccounts/pay", new JSONObject().put("receiverRealName", payee[0]).put("receiverCardNo", payee[1])
                    .put("amount", 10).put("txnPwd", Payers.pwd(phone, Payers.PWD)).toString(), user.getTokenId());
        }
        return AppRun.menu(AppRun.home(phone), "个人转账");
    }

    @Test
    public void pastPayeePickedThenDeleted() throws Exception {
        // Two payees are paid in order; in the lists below the one paid first sits in row 1.
        Activity transfers = transfersAfterPaying("13915100053", new String[] {"张三", "6230901111222233"}, new String[] {"赵六", "6230904444555566"});
        Activity pay = AppRun.tap(transfers, transfers.findViewById(R.id.ll_account));
        pay.findViewById(R.id.number_right_btn).performClick();
        Activity history = AppRun.next(pay);
        assertTrue(history instanceof TransferByHistoryActivity);
        ListView past = history.findViewById(R.id.lv_data);
        AppRun.waitFor("the past payees", () -> Payers.rows(past).contains("赵六"));
        // Clicking the view the adapter builds for row 1 picks that payee; the history screen
        // finishes and the pay form gets the name and the masked card number.
        past.getAdapter().getView(1, null, past).performClick();
        assertTrue(history.isFinishing());
        AppRun.back(history, pay);
        assertEquals("张三", ((TextView) pay.findViewById(R.id.real_name)).getText().toString());
        assertEquals("623090******2233", ((TextView) pay.findViewById(R.id.tv_displayCardNo)).getText().toString());

        ListView payees = transfers.findViewById(R.id.lv_data);
        AppRun.waitFor("the past payees", () -> Payers.rows(payees).contains("赵六"));
        // The same payee is in row 1 of the transfers list, which the assert confirms, with the
        // row's texts as its message, before its delete button is pressed.
        View row = payees.getAdapter().getView(1, null, payees);
        assertTrue(AppRun.texts(row), AppRun.texts(row).contains("张三"));
        row.findViewById(R.id.tv_delete).performClick();
        // Only the deleted payee leaves the list; the other stays.
        AppRun.waitFor("the deletion", () -> !Payers.rows(payees).contains("张三"));
        assertTrue(Payers.rows(payees).contains("赵六"));
    }

    @Test
    public void lastPastPayeeDeletedFromHistory() throws Exception {
        Activity transfers = transfersAfterPaying("13915100054", new String[] {"张三", "6230901111222233"});
        Activity pay = AppRun.tap(transfers, transfers.findViewById(R.id.ll_account));
        pay.findViewById(R.id.number_right_btn).performClick();
        Activity history = AppRun.next(pay);
        ListView past = history.findViewById(R.id.lv_data);
        AppRun.waitFor("the past payee", () -> Payers.rows(past).contains("张三"));
        // Deleting the only past payee from the history screen leaves that screen showing its
        // empty text.
        past.getAdapter().getView(0, null, past).findViewById(R.id.tv_delete).performClick();
        AppRun.waitFor("the deletion", () -> Payers.shown(history).contains("没有个人转账记录"));
        assertTrue(Payers.rows(past), !Payers.rows(past).contains("张三"));
    }
}
