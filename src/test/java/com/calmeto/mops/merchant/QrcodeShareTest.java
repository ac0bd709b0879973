/*
 * Checks the collection QR screen from tile 3. For an admin with two merchants, the drawn QR must
 * decode to text containing /qr/, and switching merchant through the dialog must redraw a
 * different code. Saving after confirmation writes one file to DCIM/Camera and finishes the
 * screen. For a clerk with role 01, opening the screen and pressing the switch button each give a
 * no-linked-merchant toast, yet the merchant's name is still shown.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.Album;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.paycode.QrcodeShareActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job H5: the merchant's collection QR, drawn for each of its merchants and saved to the album. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeShareTest {

    @Test
    public void showsSwitchesAndSavesQr() throws Exception {
        Merchants.admin("13917000501", "13917000591", "J17码一店", "J17码二店");
        Activity home = MerchantTabTest.merchantTab();
        AppRun.waitFor("merchant", () -> "J17码一店".equals(((TextView) home.findViewById(R.id.mchtinfo_title)).getText().toString()));
        ((GridView) home.findViewById(R.id.gv_merchantfunction)).performItemClick(null, 3, 3);
        Activity share = AppRun.follow(home);
        assertTrue(share instanceof QrcodeShareActivity);
        TextView name = share.findViewById(R.id.tv_name);
        AppRun.waitFor("QR", () -> "J17码一店".equals(name.getText().toString()));
        // The decoded text is also the assertion message, so a failure shows what was read.
        String first = decode(share);
        assertTrue(first, first.contains("/qr/"));

        share.findViewById(R.id.layout_bar_right).performClick();
        // The merchant dialog's ListView is the first child of dlg_content, and item 1 is J17码二店.
        Dialog stores = Screens.dialog();
        ((ListView) ((ViewGroup) stores.findViewById(R.id.dlg_content)).getChildAt(0)).performItemClick(null, 1, 1);
        AppRun.waitFor("other QR", () -> "J17码二店".equals(name.getText().toString()));
        assertTrue(!first.equals(decode(share)));

        // The camera folder is created ahead of the save, and the count of exactly one file below
        // relies on it holding only the saved image.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        share.findViewById(R.id.btn_save).performClick();
        Screens.dialog().findViewById(R.id.btn_sub).performClick();
        AppRun.waitFor("saved", share::isFinishing);
        assertEquals("图片已保存至相册", Screens.toast());
        assertEquals(1, camera.listFiles().length);
    }

    @Test
    public void clerkWithoutQrRightHasNoMerchantToSwitch() {
        UserData admin = Merchants.admin("13917000502", "13917000591", "J17码三店");
        Merchants.clerk(admin, "13917000503", "王收银", "01");
        // Opened directly with no intent while the clerk is logged in, because Merchants.clerk
        // ends by logging the clerk in.
        QrcodeShareActivity share = AppRun.open(QrcodeShareActivity.class, null);
        assertEquals("没有关联的商户号", Screens.toast());
        AppRun.waitFor("QR", () -> "J17码三店".equals(((TextView) share.findViewById(R.id.tv_name)).getText().toString()));
        // Cleared so that the toast read after the switch click comes from that click and not from
        // opening the screen.
        ShadowToast.reset();
        share.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("没有关联的商户号", Screens.toast());
    }

    /** Reads the QR the screen shows with zxing. */
    static String decode(Activity share) {
        ImageView qr = share.findViewById(R.id.pay_code_qrcode);
        // The drawable must be a BitmapDrawable holding a bitmap, or the cast or this assertion
        // fails before zxing reads it.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        return Album.readQr(qr);
    }
}
