/*
 * Tests the profile screen opened from the account tab's photo. Each value is edited on its own
 * screen and saved with the bar's right button. Bad input is refused on the device at once, and
 * the server's answers are waited for. Each test then logs in again and reads the value back,
 * masked, from MyInfoActivity. The avatar test writes a PNG where the image picker lists it, picks
 * it, and compares the avatar address shown with the one the server returns.
 */
package com.calmeto.mops.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.ChangeIdCardActivity;
import com.calmeto.mops.ui.activitys.ChangeNameActivity;
import com.calmeto.mops.ui.activitys.MyInfoActivity;
import com.datayp.android.mpos.R;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job B8: the profile from the account tab: referrer, ID number and avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static Activity myInfo() {
        Activity info = AppRun.tap(Account.accountTab(), R.id.photo);
        assertTrue(info instanceof MyInfoActivity);
        return info;
    }

    static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    @Test
    public void setsReferrer() {
        String referrer = "13913005091";
        // The referrer must exist at the server, so it is registered first.
        LoginTest.registered(referrer, "pass1234");
        Users.login("13913005001");
        Activity info = myInfo();
        // "无" is shown while no referrer is set.
        assertEquals("无", text(info, R.id.tv_person));
        Activity change = AppRun.tap(info, R.id.ll_person);
        assertTrue(change instanceof ChangeNameActivity);
        Account.type(change, R.id.edt_username, "123");
        change.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        Account.type(change, R.id.edt_username, "13913005099");
        change.findViewById(R.id.layout_bar_right).performClick();
        // A well-formed phone that has no account is refused by the server.
        AppRun.waitFor("the server's answer", () -> "推荐人尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        Account.type(change, R.id.edt_username, referrer);
        change.findViewById(R.id.layout_bar_right).performClick();
        AppRun.waitFor("the referrer saved", change::isFinishing);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());

        // the server holds it: a new login shows it, no longer to be changed
        Users.login("13913005001");
        info = myInfo();
        // The referrer's phone is masked to its first three and last four digits.
        assertEquals("139****5091", text(info, R.id.tv_person));
        // Once a referrer is set, its row has no click listener, so it can't be changed.
        assertTrue(!info.findViewById(R.id.ll_person).hasOnClickListeners());
    }

    @Test
    public void setsIdNumber() {
        Users.login("13913005002");
        Activity info = myInfo();
        Activity change = AppRun.tap(info, R.id.ll_idcard);
        assertTrue(change instanceof ChangeIdCardActivity);
        change.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
        // 14 digits fail the format check, and the 18-digit number below is accepted.
        Account.type(change, R.id.edt_idcard, "43010219900101");
        change.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());
        Account.type(change, R.id.edt_idcard, "430102199001011234");
        change.findViewById(R.id.layout_bar_right).performClick();
        AppRun.waitFor("the ID number saved", change::isFinishing);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());

        Users.login("13913005002");
        // The ID number shows its first two and last two characters with 14 stars between, 18
        // characters in all.
        assertEquals("43**************34", text(myInfo(), R.id.tv_idcard));
    }

    @Test
    public void uploadsAvatar() throws Exception {
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            // A 64x64 PNG is the only picture in the directory, so the picker should list exactly
            // one item.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Users.login("13913005003");
        Activity info = myInfo();
        info.findViewById(R.id.ll_avtar).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView options = AppRun.find(choice.getWindow().getDecorView(), ListView.class);
        // The second option in the choice dialog opens the image picker; no row view is needed for
        // the click.
        options.performItemClick(null, 1, 1);
        Activity picker = AppRun.next(info);
        assertTrue(picker instanceof ImageGridActivity);
        android.widget.GridView images = AppRun.find(picker.getWindow().getDecorView(), android.widget.GridView.class);
        AppRun.waitFor("the picture listed", () -> images.getAdapter().getCount() == 1);
        images.performItemClick(null, 0, 0);
        // Going back from the picker to the profile is what sends the chosen picture; the result
        // is seen only through the toast.
        AppRun.back(picker, info);
        AppRun.waitFor("the avatar saved", () -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));

        // shown from the uploaded file's address, which the server now holds for the user
        String shown = UserSession.getInstance().loadUserInfo().getHeadUrl();
        String held = Users.login("13913005003").getUser().getHeadUrl();
        assertTrue(held, held.contains("external-blob") && held.contains("&id="));
        // The address shown must end with the server's address from "type=" on.
        assertTrue(shown, shown.endsWith(held.substring(held.indexOf("type="))));
    }
}
