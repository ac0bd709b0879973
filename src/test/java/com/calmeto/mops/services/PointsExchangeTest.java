/*
 * Checks exchanging card points for a phone top-up. goods opens the points page from the home menu
 * and plays the page's CallNative CreditExchange call with a product built here, which opens the
 * goods screen. One test pays with the password and expects a return to the points page. The other
 * expects a malformed number, then a credit too high for the payer, to be refused.
 */
package com.calmeto.mops.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.PointGoodsDetailActivity;
import com.datayp.android.mpos.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job E11: card points exchanged for a phone top-up from the points page's CallNative CreditExchange. */
@RunWith(RobolectricTestRunner.class)
public class PointsExchangeTest {

    /**
     * The same number logs the payer in and is the number topped up.
     */
    static final String PHONE = "13915200401";

    /** The points page from the home menu, and the goods screen its exchange button opens for a product of that credit. */
    static Activity goods(int credit) throws Exception {
        Consumer.payer(PHONE);
        Activity web = AppRun.menu(AppRun.home(), "积分兑换");
        assertTrue(web instanceof CommonWebActivity);
        // The page's own address is passed as destUrl in the call below.
        String page = web.getIntent().getStringExtra("VALUE");
        JSONObject data = new JSONObject().put("id", 1).put("productName", "话费10元").put("productType", "2").put("credit", credit)
                .put("productDesc", credit + "积分兑换10元话费").put("useTips", new org.json.JSONArray().put("兑换后24小时内到账"));
        // params is a JSON string whose data field is itself a JSON string, so the product is
        // encoded twice.
        Consumer.callNative(web, new JSONObject().put("module", "CreditExchange")
                .put("params", new JSONObject().put("data", data.toString()).put("destUrl", page).toString()));
        Activity goods = AppRun.next(web);
        assertTrue(goods instanceof PointGoodsDetailActivity);
        return goods;
    }

    @Test
    public void exchangePoints() throws Exception {
        // A credit of 1000 lets the exchange go through, while 30000 in the other test is refused
        // with "积分不足".
        Activity goods = goods(1000);
        assertTrue(Consumer.texts(goods), Consumer.texts(goods).contains("话费10元"));
        ((TextView) goods.findViewById(R.id.edt_phone)).setText(PHONE);
        goods.findViewById(R.id.ok_btn).performClick();
        Consumer.popupPassword(Consumer.PWD);
        // The exchange ends by starting a screen, so the test waits for that intent; the success
        // toast is already showing by then.
        AppRun.waitFor("the exchange result", () -> org.robolectric.Shadows.shadowOf(goods).peekNextStartedActivity() != null);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The started intent is taken off and inspected rather than opened, so the test checks
        // where it leads without following it.
        Intent back = org.robolectric.Shadows.shadowOf(goods).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getStringExtra("VALUE").endsWith("page/points.html"));
    }

    @Test
    public void badPhoneAndTooFewPoints() throws Exception {
        Activity goods = goods(30000);
        ((TextView) goods.findViewById(R.id.edt_phone)).setText("1391520040");
        goods.findViewById(R.id.ok_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) goods.findViewById(R.id.edt_phone)).setText(PHONE);
        goods.findViewById(R.id.ok_btn).performClick();
        // The points shortage comes back in a request answer, so the looper is run until the toast
        // changes. String.valueOf turns a missing toast text into "null" instead of throwing.
        AppRun.waitFor("the order refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("积分不足"));
    }
}
