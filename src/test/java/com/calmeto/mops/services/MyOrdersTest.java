/*
 * Checks the order list that opens from the payment-code result screen. Two orders are first made
 * by direct server posts: a 12.00 transfer to the payee's personal QR code and a 9.98 phone
 * top-up. The result screen is opened with a notify message built by Gson, and its finish button
 * opens the orders. A row click opens an order's detail. The title-bar filter narrows the list to
 * payments, whose detail has its own screen.
 */
package com.calmeto.mops.services;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.calmeto.mops.manager.model.qrcode.PaycodeNotifyMsg;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.account.order.MyOrdersActivity;
import com.calmeto.mops.ui.activitys.account.order.OrderDetailActivity;
import com.calmeto.mops.ui.activitys.merchant.FaceToFaceOrderDetailActivity;
import com.calmeto.mops.ui.activitys.paycode.PayCodeTxnResultActivity;
import com.datayp.android.mpos.R;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job E10: my orders, opened from the payment code's result as the app joins them: the user's orders, an order's
 * detail, and a face-to-face payment's detail through the type filter. The orders are paid at the server (their
 * screens have tests of their own).
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Test
    public void listOrdersAndDetails() throws Exception {
        String payee = "13915200302";
        String payer = "13915200301";
        // The payee's QR tokenId carries the merchant token after its last slash.
        String qr = new JSONObject(Users.post("transfer/getPersonQrCode", "{}", Consumer.payer(payee).getTokenId())).getString("tokenId");
        String token = Consumer.payer(payer).getTokenId();
        // The token is the tail after the last '/', e.g. "a/b/XYZ" gives "XYZ"; with no slash,
        // lastIndexOf gives -1, so the whole string is kept.
        Users.post("transfer/pay", new JSONObject().put("mchntTokenId", qr.substring(qr.lastIndexOf('/') + 1)).put("amount", "12.00")
                .put("txnPwd", Consumer.pwd(payer)).toString(), token);
        // 9.98 is paid against a totalAmount of 10; the detail screen later shows 9.98元.
        Users.post("localPay/phone", new JSONObject().put("phone", payer).put("amount", "9.98").put("totalAmount", "10")
                .put("txnPwd", Consumer.pwd(payer)).toString(), token);

        // Only these fields are given; Gson leaves every other field of the message at its
        // default.
        PaycodeNotifyMsg paid = new Gson().fromJson("{\"authCode\":\"00\",\"amount\":\"8.00\",\"transAmt\":\"8.00\",\"discountAmt\":\"0.00\"}",
                PaycodeNotifyMsg.class);
        Activity result = AppRun.open(PayCodeTxnResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PayCodeTxnResultActivity.class).putExtra(PaycodeNotifyMsg.class.getName(), paid));
        Activity orders = AppRun.tap(result, R.id.btn_finish);
        assertTrue(orders instanceof MyOrdersActivity);
        ListView list = orders.findViewById(R.id.mLoadingMoreListView);
        // Waits for the top-up's row, then checks that the 12.00 transfer is listed too.
        AppRun.waitFor("the orders", () -> Consumer.rows(list).contains("中国移动"));
        assertTrue(Consumer.rows(list), Consumer.rows(list).contains("12.00"));

        AppRun.clickRow(list, "中国移动");
        Activity detail = AppRun.next(orders);
        assertTrue(detail instanceof OrderDetailActivity);
        assertTrue(Consumer.texts(detail), Consumer.texts(detail).contains("9.98元") && Consumer.texts(detail).contains("话费充值"));

        orders.findViewById(R.id.layout_bar_right).performClick();
        // The filter popup is taken as the latest popup shown in the application.
        android.widget.PopupWindow filter = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.clickRow((GridView) filter.getContentView().findViewById(R.id.mGridView), "收付款");
        filter.getContentView().findViewById(R.id.btn_search).performClick();
        // The top-up row disappearing marks the filtered list as loaded, before the 12.00 row is
        // clicked.
        AppRun.waitFor("the face-to-face orders", () -> !Consumer.rows(list).contains("中国移动"));
        AppRun.clickRow(list, "12.00");
        Activity face = AppRun.next(orders);
        assertTrue(face instanceof FaceToFaceOrderDetailActivity);
        String shown = Consumer.texts(face);
        // The payer's detail shows the amount as negative, the payment time label, and the payee's
        // name as Consumer.payer bound it.
        assertTrue(shown, shown.contains("-12.00") && shown.contains("付款时间") && shown.contains("收款方:张三"));
    }
}
