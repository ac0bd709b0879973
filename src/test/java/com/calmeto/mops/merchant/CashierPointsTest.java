/*
 * Tests cashier sign-in for points. The merchant's QR payload is fetched over the API, a clerk is
 * added, and the points screen is opened from the merchant tab, where it shows the not-signed-in
 * state. Sign-in goes through the QR scanner screen: its camera preview is brought up by firing
 * the fake surface callbacks, and the QR is fed in as an album picture through the image picker's
 * result. The test then confirms on the sign-in screen and reopens the points screen with the same
 * intent to check the signed-in state and the merchant name.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.Album;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.AposQRActivity;
import com.calmeto.mops.ui.activitys.integral.IntegralHomeActivity;
import com.calmeto.mops.ui.activitys.integral.IntegralSubActivity;
import com.datayp.android.mpos.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job H12: a cashier signs in at the merchant by scanning its QR and then collects points. */
@RunWith(RobolectricTestRunner.class)
public class CashierPointsTest {

    @Test
    public void cashierSignsInByMerchantQr() throws Exception {
        UserData admin = Merchants.admin("13917001201", "13917001291", "J17积分店");
        // The merchant's QR text comes from the "mchtQrCode" field of the server response, and
        // Album.qrImage later turns it into a picture file.
        String qr = new JSONObject(Users.post("scanCodePay/qrCode", "{}", admin.getTokenId())).getString("mchtQrCode");
        Merchants.clerk(admin, "13917001202", "郑收银", "12");
        Activity home = MerchantTabTest.merchantTab();
        AppRun.waitFor("merchant", () -> "J17积分店".equals(((TextView) home.findViewById(R.id.mchtinfo_title)).getText().toString()));
        ((GridView) home.findViewById(R.id.gv_merchantfunction)).performItemClick(null, 4, 4);
        IntegralHomeActivity points = (IntegralHomeActivity) AppRun.follow(home);
        TextView status = points.findViewById(R.id.tv_status);
        AppRun.waitFor("not signed in", () -> "未签到".equals(status.getText().toString()));

        points.findViewById(R.id.btn_submit).performClick();
        AposQRActivity scan = (AposQRActivity) AppRun.follow(points);
        // The points screen starts the scanner with the STATUS extra set to true.
        assertTrue(scan.getIntent().getBooleanExtra("STATUS", false));
        SurfaceView preview = (SurfaceView) ((ViewGroup) scan.findViewById(R.id.com_framView_view)).getChildAt(0);
        // Robolectric creates no real surface, so each registered callback is told by hand that
        // the surface was created, as it would be on a device.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        scan.findViewById(R.id.layout_bar_right).performClick();
        // The bar's right button starts the image picker for a result, and
        // Screens.startedForResult returns that intent so the result can be routed back to it.
        Intent album = Screens.startedForResult(scan, ImageGridActivity.class);
        shadowOf(scan).getNextStartedActivity(); // the same start, from the list of all started screens
        ImageItem picked = new ImageItem(); // the picker's crop draws nothing under Robolectric: the picture is handed back whole
        picked.path = Album.qrImage(qr);
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        // The result uses the picker's own result code and extra key and carries a list of one
        // item, in the shape the picker itself returns.
        shadowOf(scan).receiveResult(album, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        AppRun.waitFor("signed in", scan::isFinishing);
        IntegralSubActivity signed = (IntegralSubActivity) AppRun.follow(scan);
        assertEquals("J17积分店", ((TextView) signed.findViewById(R.id.tv_name)).getText().toString());
        signed.findViewById(R.id.btn_submit).performClick();
        // Confirming on the sign-in screen finishes it straight away, with no wait needed.
        assertTrue(signed.isFinishing());

        // A fresh points screen built from the original intent loads the status again, and it must
        // now read "已签到".
        IntegralHomeActivity again = AppRun.open(IntegralHomeActivity.class, points.getIntent());
        TextView now = again.findViewById(R.id.tv_status);
        AppRun.waitFor("signed in", () -> "已签到".equals(now.getText().toString()));
        assertEquals("J17积分店", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
    }
}
