package com.calmeto.mops.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calmeto.mops.manager.javascript.JavaScriptInterface;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.widget.RefreshWebView;
import com.calmeto.mops.widget.keyboard.PasswordInputView;
import com.datayp.android.mpos.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A consumer for the service jobs: logged in, with a bound debit card and the payment password {@link #PWD} set at the
 * stand-in server (the card and password screens have tests of their own).
 */
final class Consumer {

    static final String PWD = "123456";

    private Consumer() {
    }

    /** Logs the phone in with its own card (623090 + phone) and payment password; gives the user. */
    static UserData payer(String phone) {
        UserData user = Users.login(phone);
        String token = user.getTokenId();
        try {
            if (new JSONArray(Users.post("bankCard/list", "{}", token)).length() == 0) {
                Users.post("dynamiccode/send", "{\"phone\":\"" + phone + "\"}", token);
                Users.post("bankCard/bind", new JSONObject().put("phone", phone).put("dynamic", AppRun.server().smsCode(phone))
                        .put("cardNo", "623090" + phone).put("realName", "张三").put("idNo", "43010219900101" + phone.substring(7))
                        .toString(), token);
                Users.post("paycode/setTxnPwd", new JSONObject().put("txnPwd", pwd(phone)).toString(), token);
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return user;
    }

    /** The payment password as the app sends it for the phone's user. */
    static String pwd(String phone) {
        return CryptoUtil.encrypt(PWD, DigestUtil.hexDigest(phone, "MD5"));
    }

    /** Waits for the card dialog, confirms its card, then types the password into the password dialog. */
    static void pay(String password) {
        AppRun.waitFor("the card dialog", () -> shown(R.id.ok_btn) != null);
        shown(R.id.ok_btn).performClick();
        password(password);
    }

    /** Types the password into the password dialog once it shows. */
    static void password(String password) {
        AppRun.waitFor("the password dialog (last toast: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> shown(R.id.content) instanceof PasswordInputView);
        ((PasswordInputView) shown(R.id.content)).setText(password);
    }

    /** Posts to the web page's JS bridge what its CallNative button posts (a module and its parameters). */
    static void callNative(Activity web, JSONObject params) {
        WebView view = ((RefreshWebView) web.findViewById(R.id.mRefreshWebView)).getWebView();
        try {
            ((JavaScriptInterface) shadowOf(view).getJavascriptInterface("bridgeHandler"))
                    .postMessage(new JSONObject().put("endpoint", "CallNative").put("id", 1).put("params", params).toString());
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Pays an order on ScanpayActivity once it has loaded: confirms the amount and types the password. */
    static void payOrder(Activity scanpay, String password) {
        AppRun.waitFor("the order to load", () -> scanpay.findViewById(R.id.surelay).isShown());
        scanpay.findViewById(R.id.scanpay_sure).performClick();
        popupPassword(password);
    }

    /** The list of the list dialog shown last (DialogHelper puts it into dlg_content). */
    static ListView dialogList() {
        AppRun.waitFor("a list dialog", () -> shown(R.id.dlg_content) != null);
        return (ListView) ((ViewGroup) shown(R.id.dlg_content)).getChildAt(0);
    }

    /** Types the payment password into the password popup shown last. */
    static void popupPassword(String password) {
        AppRun.waitFor("the password popup", () -> popup() != null);
        ((PasswordInputView) popup().getContentView().findViewById(R.id.content)).setText(password);
    }

    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** A view of the dialog shown last, if it is showing. */
    static View shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    /** The texts of a list's rows, as its adapter makes them. */
    static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(AppRun.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** What the screen shows. */
    static String texts(Activity on) {
        return AppRun.texts(on.getWindow().getDecorView());
    }
}
