/*
 * Tests paying a person through their personal QR. scanPerson creates a payee with a card and a
 * QR, logs the payer in, scans the QR and expects the person-pay screen. One test fills in the
 * amount and the SMS code, confirms, answers the password popup and checks the result. The other
 * checks that the screen refuses a missing amount, an amount over the limit and a missing code.
 */
package com.calmeto.mops.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calmeto.mops.testing.Album;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.AposQRActivity;
import com.calmeto.mops.ui.activitys.nx.PayParmentActivity;
import com.calmeto.mops.ui.activitys.scanpay.NxScanPayTxnResultActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job E4: pay a person by scanning their personal QR: amount, card, SMS code, payment password, result. */
@RunWith(RobolectricTestRunner.class)
public class PayPersonalQrTest {

    static PayParmentActivity scanPerson(String payee, String payer) {
        String qr = Payers.personalQr(payee, "李小华");
        Payers.payer(payer);
        Activity home = AppRun.home(payer);
        AposQRActivity scanner = ScanQrTest.scan(home, Album.qrImage(qr));
        Activity pay = AppRun.next(scanner);
        assertTrue(pay instanceof PayParmentActivity);
        return (PayParmentActivity) pay;
    }

    @Test
    public void payAPerson() {
        PayParmentActivity pay = scanPerson("13915100031", "13915100032");
        // The payee's name is shown masked, keeping only its last two characters.
        assertTrue(Payers.shown(pay).contains("*小华"));
        ((TextView) pay.findViewById(R.id.scanpay_amt)).setText("12.50");
        Payers.smsCode(pay, R.id.tv_getcaptcha, R.id.edt_pwd, "13915100032");
        pay.findViewById(R.id.btn_ok).performClick();
        PayMerchantTest.enterPassword(Payers.PWD);
        Activity result = AppRun.next(pay);
        assertTrue(result instanceof NxScanPayTxnResultActivity);
        // The result screen fills in over time, so the wait runs on the clock until the amount
        // shows.
        AppRun.waitOnClock("the result", () -> Payers.shown(result).contains("12.50 元"));
        assertTrue(Payers.shown(result).contains("收款人 | 李小华"));
    }

    @Test
    public void amountAndCodeChecks() {
        PayParmentActivity pay = scanPerson("13915100033", "13915100034");
        // With no amount entered, confirming must ask for one.
        pay.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.scanpay_amt)).setText("1000.01");
        // 1000.01 is refused as over the single-payment limit.
        pay.findViewById(R.id.btn_ok).performClick();
        assertEquals("单笔付款金额超限，请重新输入", ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.scanpay_amt)).setText("10");
        // 10 passes the amount checks and stops at the missing six-digit SMS code.
        pay.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入6位手机验证码", ShadowToast.getTextOfLatestToast());
    }
}
