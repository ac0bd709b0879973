/*
 * Drives the QR scanner end to end under Robolectric, with the code read from an album image.
 * scanner opens it from the home tile and fires the preview surface's creation callbacks, pick
 * hands one image back as the album's result, and scan chains the two. A merchant code finishes
 * the scanner and leads to the payment screen. An image with no code, or an unrecognised text,
 * leaves it open with a toast. A link finishes it and starts the web screen with the link under
 * "VALUE".
 */
package com.calmeto.mops.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.calmeto.mops.testing.Album;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.AposQRActivity;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.datayp.android.mpos.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job E1: scan a QR from the home's scan tile; the camera is absent, so the code comes from an album image. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrTest {

    /** Opens the scanner from the home's tile; its preview surface comes up as on a device. */
    static AposQRActivity scanner(Activity home) {
        Activity scanner = AppRun.tap(home, home.findViewById(R.id.layout_camera));
        assertTrue(scanner instanceof AposQRActivity);
        SurfaceView surface = (SurfaceView) ((ViewGroup) scanner.findViewById(R.id.com_framView_view)).getChildAt(0);
        // Robolectric never creates the surface on its own, so each callback registered on the
        // fake holder is invoked by hand; otherwise the scanner would not see its preview as
        // ready.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return (AposQRActivity) scanner;
    }

    /** Picks the image in the scanner's album ("相册"). */
    static void pick(AposQRActivity scanner, String image) {
        scanner.findViewById(R.id.layout_bar_right).performClick();
        // The album is started for a result; its intent is kept so the result below is delivered
        // against that same request.
        Intent album = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // Consumed as well so a later getNextStartedActivity call, as in the link test, returns
        // the web screen and not this album start.
        shadowOf(scanner).getNextStartedActivity(); // the same start, from the list of all started screens
        ImageItem item = new ImageItem();
        item.path = image;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The result is a one-item list under the picker's items extra, holding only the path of
        // the image to decode.
        shadowOf(scanner).receiveResult(album, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    static AposQRActivity scan(Activity home, String image) {
        AposQRActivity scanner = scanner(home);
        pick(scanner, image);
        return scanner;
    }

    @Test
    public void merchantQrOpensPayment() {
        String qr = Payers.merchantQr("13915100001", "扫码小店");
        Payers.payer("13915100002");
        AposQRActivity scanner = scan(AppRun.home("13915100002"), Album.qrImage(qr));
        // The merchant lookup runs asynchronously; the scanner finishing marks its hand-off to the
        // next screen.
        AppRun.waitFor("the merchant query", scanner::isFinishing);
        Activity pay = AppRun.follow(scanner);
        assertTrue(pay instanceof ScanpayActivity);
        assertTrue(Payers.shown(pay).contains("扫码小店"));
    }

    @Test
    public void imageWithoutQr() {
        AposQRActivity scanner = scan(AppRun.home("13915100003"), Album.qrImage(null));
        AppRun.waitFor("the decoder", () -> "识别错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void unknownCodeStaysAndLinkOpensWeb() {
        AposQRActivity scanner = scan(AppRun.home("13915100004"), Album.qrImage("ABC-123"));
        AppRun.waitFor("the query", () -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());
        // After a refused code the same scanner stays usable, so a second pick runs on it without
        // reopening.
        pick(scanner, Album.qrImage("http://example.com/activity"));
        AppRun.waitFor("the query", scanner::isFinishing);
        Intent web = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/activity", web.getStringExtra("VALUE"));
    }
}
