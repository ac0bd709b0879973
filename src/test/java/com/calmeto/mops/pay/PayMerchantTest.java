/*
 * Tests paying a merchant after scanning its collection QR. scanMerchant creates the merchant and
 * the payer, feeds the QR image to the scanner and waits for the pay screen. The tests then key an
 * amount on its keypad, confirm, answer the password popup and check the result screen, which gets
 * its result either by polling the server or from a pushed SCAN_RET. enterPassword and popup are
 * shared with the other payment tests, and timers checks that the result screens' timer threads
 * stop once the app is left.
 */
package com.calmeto.mops.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.testing.Album;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.scanpay.ScanPayShowSuccActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanPayTxnResultActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.datayp.android.mpos.R;

import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job E2: pay a merchant after scanning its QR: amount, discount, card, payment password, result. */
@RunWith(RobolectricTestRunner.class)
public class PayMerchantTest {

    /** Types the payment password into the password popup once it shows. */
    static void enterPassword(String pwd) {
        // popup() is read again on each poll, because a wrong password brings the popup back and
        // the latest one is the one to fill.
        AppRun.waitFor("the password popup", () -> popup() != null && popup().isShowing());
        ((EditText) popup().getContentView().findViewById(R.id.content)).setText(pwd);
    }

    static PopupWindow popup() {
        // Robolectric keeps the last popup the app showed, which may already be closed, so callers
        // check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static ScanpayActivity scanMerchant(String merchant, String payer) {
        String qr = Payers.merchantQr(merchant, "扫码小店");
        Payers.payer(payer);
        Activity home = AppRun.home(payer);
        // The QR image goes through the scanner, which then starts the pay screen.
        Activity pay = AppRun.next(ScanQrTest.scan(home, Album.qrImage(qr)));
        AppRun.waitFor("the merchant", () -> Payers.shown(pay).contains("扫码小店"));
        return (ScanpayActivity) pay;
    }

    @Test
    public void payWithDiscount() {
        ScanpayActivity pay = scanMerchant("13915100011", "13915100012");
        // The keys 6, 0 and confirm enter 60.00; with a 5.00 discount offered, 55.00 is due, as
        // the checks on the two screens show.
        AppRun.press(pay, R.id.com_six_lay, R.id.com_zero_lay, R.id.com_sure_lay);
        AppRun.waitFor("the discounts", () -> Payers.shown(pay).contains("张可用"));
        assertTrue(Payers.shown(pay).contains("55.00"));
        pay.findViewById(R.id.scanpay_sure).performClick();
        enterPassword(Payers.PWD);
        Activity result = AppRun.next(pay);
        assertTrue(result instanceof ScanPayTxnResultActivity);
        // The result comes by polling, so the wait runs on the clock until success shows.
        AppRun.waitOnClock("the polled result", () -> Payers.shown(result).contains("支付成功"));
        // These are the Timer threads alive before leaving. After the close, every Timer thread
        // still alive must be one of them, so no timer started by these screens is left running.
        Set<Thread> timers = timers();
        Activity done = AppRun.tap(result, result.findViewById(R.id.to_success_click));
        assertTrue(done instanceof ScanPayShowSuccActivity);
        String shown = Payers.shown(done);
        assertTrue(shown, shown.contains("¥60.00") && shown.contains("¥5.00") && shown.contains("¥55.00") && shown.contains("扫码小店"));
        // leaving the screen stops its clock
        done.findViewById(R.id.click).performClick();
        AppRun.close();
        AppRun.waitFor("the clock to stop", () -> timers.containsAll(timers()));
    }

    static Set<Thread> timers() {
        // java.util.Timer names its threads Timer- followed by a number by default.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void failedQueryThenPolledSuccess() {
        ScanpayActivity pay = scanMerchant("13915100017", "13915100018");
        // The keys 2, 0 and confirm enter 20.00, and no coupon is offered.
        AppRun.press(pay, R.id.com_two_lay, R.id.com_zero_lay, R.id.com_sure_lay);
        AppRun.waitFor("the discounts", () -> Payers.shown(pay).contains("暂无可用券"));
        pay.findViewById(R.id.scanpay_sure).performClick();
        enterPassword(Payers.PWD);
        ScanPayTxnResultActivity result = (ScanPayTxnResultActivity) AppRun.next(pay);
        // one result query fails on the way, the next ones go through
        result.onFailure(0, "CONN.002", "网络异常");
        AppRun.waitOnClock("the polled result", () -> Payers.shown(result).contains("支付成功"));
        assertTrue(Payers.shown(result).contains("20.00 元"));
    }

    @Test
    public void emptyAmount() {
        ScanpayActivity pay = scanMerchant("13915100013", "13915100014");
        // Confirming with no digits keyed must toast that an amount is needed.
        AppRun.press(pay, R.id.com_sure_lay);
        AppRun.waitFor("the check", () -> "请输入金额".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongPasswordAsksAgainThenPushedResult() throws Exception {
        ScanpayActivity pay = scanMerchant("13915100015", "13915100016");
        AppRun.press(pay, R.id.com_two_lay, R.id.com_zero_lay, R.id.com_sure_lay);
        AppRun.waitFor("the discounts", () -> Payers.shown(pay).contains("暂无可用券"));
        pay.findViewById(R.id.scanpay_sure).performClick();
        enterPassword("111111");
        // The refusal toast reports how many tries are left.
        AppRun.waitFor("the refusal", () -> "支付密码错误，您还可以再试4次".equals(ShadowToast.getTextOfLatestToast()));
        enterPassword(Payers.PWD);
        Activity result = AppRun.next(pay);
        // The main looper is idled so the result screen is set up before its intent is read and
        // the push arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // The trace number from the result screen's intent is queried at the server with the
        // payer's session, and the reply is delivered as a SCAN_RET push.
        String traceNo = result.getIntent().getStringExtra("trace_no");
        String token = UserSession.getInstance().getTokenId();
        PayCodeTest.push("SCAN_RET", new JSONObject(Users.post("scanCodePay/result", "{\"traceNo\":\"" + traceNo + "\"}", token)));
        // The looper is idled again so the broadcast is handled before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Payers.shown(result), Payers.shown(result).contains("支付成功"));
        assertTrue(Payers.shown(result).contains("20.00 元"));
    }
}
