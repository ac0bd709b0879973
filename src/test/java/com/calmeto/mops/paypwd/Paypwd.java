package com.calmeto.mops.paypwd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.safecenter.SafeCenterActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.widget.keyboard.PasswordInputView;
import com.datayp.android.mpos.R;

import org.robolectric.RuntimeEnvironment;

/**
 * The ways to the payment-password and card screens as a user takes them (the account tab, the menu under "全部")
 * and setup at the server for users that need a password or a card first.
 */
final class Paypwd {

    static final String ID_NO = "430102199001011234";

    private Paypwd() {
    }

    /** Home, account tab, then the entry with the given id. */
    static Activity account(int entry) {
        Activity home = AppRun.home();
        home.findViewById(R.id.rb_account).performClick();
        return AppRun.tap(home, entry);
    }

    /** The safety centre, once it has the user's status from the server. */
    static Activity safeCenter() {
        Activity safe = account(R.id.ll_safecenter);
        assertTrue(safe instanceof SafeCenterActivity);
        AppRun.waitFor("the user's status", () -> safe.findViewById(R.id.set_txn_pwd).isShown());
        return safe;
    }

    /** Opens a home menu item by its name from "全部" (AppMenuActivity). */
    static Activity moreMenu(Activity home, String name) {
        GridView grid = home.findViewById(R.id.home_grideview);
        AppRun.clickRow(grid, "全部");
        Activity all = AppRun.next(home);
        AppRun.clickRow(all.findViewById(R.id.gridview_more), name);
        return AppRun.next(all);
    }

    /** The texts of a list's rows, as its adapter makes them. */
    static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(AppRun.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** Types into a text field. */
    static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    /** The password popup shown last, once it shows. */
    static PopupWindow popup() {
        AppRun.waitFor("the password popup", () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the password into the password popup. */
    static void popupPassword(String pwd) {
        ((PasswordInputView) popup().getContentView().findViewById(R.id.content)).setText(pwd);
    }

    /** The payment password as the app sends it. */
    static String sent(String phone, String pwd) {
        try {
            return CryptoUtil.encrypt(pwd, DigestUtil.hexDigest(phone, "MD5"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sets the user's payment password at the server. */
    static void password(UserData user, String pwd) {
        Users.post("paycode/setTxnPwd", "{\"txnPwd\":\"" + sent(user.getUser().getUserName(), pwd) + "\"}", user.getTokenId());
    }

    /** Checks the user's payment password at the server; fails when it is another. */
    static void checkPassword(UserData user, String pwd) {
        Users.post("paycode/checkTxnPwd", "{\"txnPwd\":\"" + sent(user.getUser().getUserName(), pwd) + "\"}", user.getTokenId());
    }

    /** Binds a card to the user at the server (real name 张三, ID_NO). */
    static void card(UserData user, String cardNo) {
        String phone = user.getUser().getUserName();
        Users.post("dynamiccode/send", "{\"phone\":\"" + phone + "\"}", user.getTokenId());
        Users.post("bankCard/bind", "{\"cardNo\":\"" + cardNo + "\",\"realName\":\"张三\",\"idNo\":\"" + ID_NO + "\",\"phone\":\""
                + phone + "\",\"dynamic\":\"" + AppRun.server().smsCode(phone) + "\"}", user.getTokenId());
    }

    /** The text a view shows. */
    static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /** What the screen shows. */
    static String shown(Activity on) {
        return AppRun.texts(on.getWindow().getDecorView());
    }
}
