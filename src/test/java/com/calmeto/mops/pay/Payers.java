package com.calmeto.mops.pay;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;

import org.json.JSONObject;

/**
 * Setup and ways in for the payment tests: payers with a bound debit card and a payment password, merchants with a
 * collection QR (made at the stand-in server as the card, password and onboarding screens do; those have tests of
 * their own).
 */
final class Payers {

    static final String PWD = "123456";

    private Payers() {
    }

    /** Logs the phone in, binds it a debit card of the receiving bank and sets the payment password PWD. */
    static UserData payer(String phone) {
        return payer(phone, "王小明");
    }

    static UserData payer(String phone, String realName) {
        UserData user = withCard(phone, realName);
        Users.post("paycode/setTxnPwd", "{\"txnPwd\":\"" + pwd(phone, PWD) + "\"}", user.getTokenId());
        return user;
    }

    /** Logs the phone in and binds it a debit card of the receiving bank, with no payment password yet. */
    static UserData withCard(String phone, String realName) {
        UserData user = Users.login(phone);
        String token = user.getTokenId();
        Users.post("dynamiccode/send", "{\"phone\":\"" + phone + "\"}", token);
        Users.post("bankCard/bind", "{\"cardNo\":\"623090" + phone + "00\",\"phone\":\"" + phone + "\",\"dynamic\":\""
                + AppRun.server().smsCode(phone) + "\",\"idNo\":\"430102199001011234\",\"realName\":\"" + realName + "\"}", token);
        return user;
    }

    /** The payment password as the app sends it. */
    static String pwd(String phone, String pwd) {
        return CryptoUtil.encrypt(pwd, DigestUtil.hexDigest(phone, "MD5"));
    }

    /** A new approved merchant whose admin is the phone; gives the text of its collection QR. */
    static String merchantQr(String phone, String name) {
        try {
            String licence = "9143" + phone + "000";
            Users.merchant(phone, name, licence);
            String token = Users.login(phone).getTokenId();
            Users.post("user/p2m", "{\"orgIdNo\":\"" + licence + "\"}", token);
            return new JSONObject(Users.post("scanCodePay/qrCode", "{}", token)).getString("mchtQrCode");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A user with a debit card of the receiving bank; gives the text of the personal QR they receive with. */
    static String personalQr(String phone, String realName) {
        try {
            return new JSONObject(Users.post("transfer/getPersonQrCode", "{}", payer(phone, realName).getTokenId())).getString("tokenId");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the SMS code the server sent after tapping the screen's code button. */
    static void smsCode(Activity on, int button, int field, String phone) {
        String last = AppRun.server().smsCode(phone);
        on.findViewById(button).performClick();
        AppRun.waitFor("the SMS code", () -> !String.valueOf(last).equals(String.valueOf(AppRun.server().smsCode(phone))));
        ((TextView) on.findViewById(field)).setText(AppRun.server().smsCode(phone));
    }

    /** The texts of a list's rows as its adapter gives them. */
    static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(row == null ? "" : AppRun.texts(row)).append('\n');
        }
        return out.toString();
    }

    static String shown(Activity on) {
        return AppRun.texts(on.getWindow().getDecorView());
    }
}
