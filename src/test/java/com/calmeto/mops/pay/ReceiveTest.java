/*
 * Tests receiving money with the personal QR. The payee reaches the receive code through a home
 * menu item, the banner's dialog and a list menu, and the QR is read back from its image. The
 * payer's side is played by direct server calls, and the server's result is pushed as RECV_RET,
 * which opens the notify result screen. The balance query then shows the card after the payment.
 * Closing the app after each test stops the code screen's refreshing.
 */
package com.calmeto.mops.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.Album;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.nx.NxHomeActivity;
import com.calmeto.mops.ui.activitys.nx.QueryActivity;
import com.calmeto.mops.ui.activitys.nx.SFKActivity;
import com.calmeto.mops.ui.activitys.nx.SkCodeActivity;
import com.calmeto.mops.ui.activitys.scanpay.NxNotifyResultActivity;
import com.datayp.android.mpos.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job E5: receive money with the personal QR: turn face-to-face payments on, show the QR; another user pays it and
 * the payment arrives as a RECV_RET push; the card's balance shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

    /** The receive code screen refreshes its code every minute until it pauses: leave the app. */
    @After
    public void leave() {
        AppRun.close();
    }

    @Test
    public void receiveWithPersonalQr() throws Exception {
        // The payer is given a name so that the result screen can show it as the payer.
        UserData payer = Payers.payer("13915100041", "赵小红");
        Payers.payer("13915100042");
        Activity home = AppRun.home("13915100042");
        Activity nx = AppRun.menu(home, "农信专区");
        assertTrue(nx instanceof NxHomeActivity);
        nx.findViewById(R.id.iv_banner).performClick();
        // Confirming the banner's dialog turns face-to-face payments on and leads to SFKActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
        Activity sfk = AppRun.next(nx);
        assertTrue(sfk instanceof SFKActivity);
        ListView menu = sfk.findViewById(R.id.mListView);
        AppRun.clickRow(menu, "我要收款");
        Activity code = AppRun.next(sfk);
        assertTrue(code instanceof SkCodeActivity);
        ImageView qrView = code.findViewById(R.id.pay_code_qrcode);
        AppRun.waitFor("the QR", () -> qrView.getDrawable() != null);
        // The QR is decoded from the ImageView's drawable, which gives the text the payer would
        // scan.
        String qr = Album.readQr(qrView);

        // the payer's phone scans and pays it
        String token = new JSONObject(Users.post("scanCodePay/queryMchntInfo", "{\"mtokenId\":\"" + qr + "\"}", payer.getTokenId()))
                .getString("mchntTokenId");
        // The QR resolves to the payee's token, and the payer pays 8.80 with a fixed trace number
        // and their encrypted payment password.
        Users.post("transfer/pay", new JSONObject().put("mchntTokenId", token).put("amount", "8.80").put("traceNo", "T13915100041")
                .put("txnPwd", Payers.pwd("13915100041", Payers.PWD)).toString(), payer.getTokenId());
        // The result is queried with the session logged in on the app, which is the payee's.
        JSONObject paid = new JSONObject(Users.post("scanCodePay/result", "{\"traceNo\":\"T13915100041\"}",
                UserSession.getInstance().getTokenId()));
        PayCodeTest.push("RECV_RET", paid);
        // The RECV_RET push must open the notify result screen from the code screen.
        Activity result = AppRun.next(code);
        assertTrue(result instanceof NxNotifyResultActivity);
        String shown = Payers.shown(result);
        // The result must show the amount and the payer's name, and no retry option.
        assertTrue(shown, shown.contains("8.80 元") && shown.contains("付款人 | 赵小红") && !shown.contains("重试"));

        AppRun.clickRow(menu, "余额查询");
        Activity query = AppRun.next(sfk);
        assertTrue(query instanceof QueryActivity);
        TextView balance = query.findViewById(R.id.tv_count);
        AppRun.waitFor("the balance", () -> balance.getText().length() > 0);
        // The balance must be 50008.80, which means the card held 50000.00 before the 8.80 was
        // received.
        assertEquals("50008.80", balance.getText().toString());
    }
}
