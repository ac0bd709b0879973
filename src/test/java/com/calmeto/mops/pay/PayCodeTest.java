/*
 * Tests the payer's payment code screen. The test plays the cashier by posting the shown code to
 * the server and then delivering the server's messages to the app as push broadcasts. payCode
 * reads the code, charge posts it and pushes MSG_PWD, and PayMerchantTest.enterPassword answers
 * the popup; a MSG_RET push then moves the screen to the result. Other cases cover the login and
 * identity steps required before the code shows, and a wrong password followed by a cancel, after
 * which the code is refused.
 */
package com.calmeto.mops.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.account.order.MyOrdersActivity;
import com.calmeto.mops.ui.activitys.paycode.PayCodeTxnResultActivity;
import com.calmeto.mops.ui.activitys.paycode.PaymentCodeActivity;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.datayp.android.mpos.R;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job E3: show the payment code; a cashier charges it at the server, whose messages reach the app as the push
 * service delivers them (a custom message to the app's JpushReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class PayCodeTest {

    /**
     * This merchant number goes both into the server request and into the pushed order, so the
     * result screen and the order list name the same merchant.
     */
    static final String MCHT = "898430153110001";

    static String payCode(Activity screen) {
        TextView code = screen.findViewById(R.id.pay_code_barcode_text);
        // The code text fills in after the screen loads; spaces are removed so the value matches
        // what the server is charged with.
        AppRun.waitFor("the payment code", () -> code.getText().length() > 0);
        return code.getText().toString().replace(" ", "");
    }

    /** A custom push message, as the push service hands it to the app. */
    static void push(String type, JSONObject content) throws Exception {
        // The intent copies the push library's message-received broadcast. Its category and
        // package are the app's own, so the app's receiver gets it, and the message carries
        // contentType and content as one JSON string.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        intent.addCategory(pkg).setPackage(pkg);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, new JSONObject().put("contentType", type).put("content", content).toString());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** The cashier's charge of the code: the server asks for the payer's password (LFP.301). */
    static JSONObject charge(UserData payer, String code, String amount) throws Exception {
        // The order pushed to the app holds the merchant name, amounts and terminal, while the
        // server request below holds only code, merchant, amount and terminal.
        JSONObject order = new JSONObject().put("payCode", code).put("merchantNo", MCHT).put("merchantName", "示范便利店(五一店)")
                .put("amount", amount).put("transAmt", amount).put("discountAmt", "0.00").put("termNo", "T0000001");
        JSONObject reply = new JSONObject(Users.post("paycode/scanCodePay", new JSONObject().put("payCode", code)
                .put("merchantNo", MCHT).put("amt", amount).put("termNo", "T0000001").toString(), payer.getTokenId()));
        // Any other bizCode fails the test before a push is sent, so a charge that skipped the
        // password never reaches the popup step.
        assertEquals("LFP.301", reply.getString("bizCode"));
        push("MSG_PWD", order);
        return order;
    }

    @Test
    public void cashierChargesTheCode() throws Exception {
        UserData payer = Payers.payer("13915100021");
        Activity home = AppRun.home("13915100021");
        Activity screen = AppRun.tap(home, home.findViewById(R.id.layout_paycode));
        assertTrue(screen instanceof PaymentCodeActivity);
        String first = payCode(screen);
        // The refresh must change the code, and the charge is then made with the code read after
        // it.
        screen.findViewById(R.id.pay_code_refresh).performClick();
        AppRun.waitFor("a new code", () -> !first.equals(payCode(screen)));
        JSONObject order = charge(payer, payCode(screen), "30.00");
        PayMerchantTest.enterPassword(Payers.PWD);
        // The server's order list showing 30.00 confirms the charge was recorded before the result
        // is pushed.
        AppRun.waitFor("the charge", () -> Users.post("paylist/order", "{}", payer.getTokenId()).contains("30.00"));
        // MSG_RET with authCode 00 reports success; reusing the order keeps the amount and
        // merchant the same as in the charge.
        push("MSG_RET", order.put("authCode", "00").put("sysDate", "2024-01-01 10:00:00"));
        Activity result = AppRun.next(screen);
        assertTrue(result instanceof PayCodeTxnResultActivity);
        String shown = Payers.shown(result);
        assertTrue(shown, shown.contains("支付成功") && shown.contains("30.00 元") && !shown.contains("取消交易"));
        // Finishing the result leads to the order list, which must come to show the amount and the
        // merchant.
        Activity orders = AppRun.tap(result, result.findViewById(R.id.btn_finish));
        assertTrue(orders instanceof MyOrdersActivity);
        AdapterView<?> list = orders.findViewById(R.id.mLoadingMoreListView);
        AppRun.waitFor("the order", () -> Payers.rows(list).contains("30.00"));
        assertTrue(Payers.rows(list).contains("示范便利店(五一店)"));
    }

    @Test
    public void resultWithoutDiscountShowsSuccess() throws Exception {
        UserData payer = Payers.payer("13915100024");
        Activity home = AppRun.home("13915100024");
        Activity screen = AppRun.tap(home, home.findViewById(R.id.layout_paycode));
        JSONObject order = charge(payer, payCode(screen), "12.00");
        PayMerchantTest.enterPassword(Payers.PWD);
        AppRun.waitFor("the charge", () -> Users.post("paylist/order", "{}", payer.getTokenId()).contains("12.00"));
        // Removing discountAmt checks that the result screen still shows success when the result
        // has no discount field.
        order.remove("discountAmt");
        push("MSG_RET", order.put("authCode", "00").put("sysDate", "2024-01-01 10:00:00"));
        Activity result = AppRun.next(screen);
        assertTrue(Payers.shown(result), Payers.shown(result).contains("支付成功") && Payers.shown(result).contains("12.00 元"));
    }

    @Test
    public void asksLoginThenPaymentPassword() {
        Activity home = AppRun.home();
        Activity screen = AppRun.tap(home, home.findViewById(R.id.layout_paycode));
        // With no one logged in, the code screen finishes at once and sends the user to login.
        assertTrue(screen.isFinishing());
        assertTrue(AppRun.next(screen) instanceof LoginActivity);

        // The user has a card but no payment password, so the screen stays open and sends the user
        // to the identity step first.
        Payers.withCard("13915100023", "王小明");
        Activity again = AppRun.home();
        Activity code = AppRun.tap(again, again.findViewById(R.id.layout_paycode));
        assertTrue(AppRun.next(code) instanceof IdNoActivity);
        assertFalse(code.isFinishing());
    }

    @Test
    public void wrongPasswordAsksAgainAndCancelDropsTheCode() throws Exception {
        UserData payer = Payers.payer("13915100022");
        Activity home = AppRun.home("13915100022");
        Activity screen = AppRun.tap(home, home.findViewById(R.id.layout_paycode));
        String code = payCode(screen);
        charge(payer, code, "18.00");
        // With the wrong password the server refuses, the app shows the retry toast, and the popup
        // must show again.
        PayMerchantTest.enterPassword("111111");
        AppRun.waitFor("the refusal", () -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.waitFor("the password asked again", () -> PayMerchantTest.popup().isShowing());
        // The popup's delete control cancels the payment; after that, charging the same code must
        // fail.
        PayMerchantTest.popup().getContentView().findViewById(R.id.delete).performClick();
        AppRun.waitFor("the cancel", () -> {
            // Users.post reports a server error as an AssertionError. A success means the cancel
            // has not reached the server yet, so the wait keeps polling until the error says the
            // code is no longer valid.
            try {
                Users.post("paycode/scanCodePay", new JSONObject().put("payCode", code).put("merchantNo", MCHT).put("amt", "18.00").toString(),
                        payer.getTokenId());
                return false;
            } catch (AssertionError e) {
                return e.getMessage().contains("付款码已失效");
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });
    }
}
