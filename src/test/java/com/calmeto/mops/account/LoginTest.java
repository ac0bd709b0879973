/*
 * Covers login by SMS code and by password, and the refusals of each. registered creates a server
 * account directly through Users.post, outside the UI, with the password ciphered as the app sends
 * it. pwdLogin walks from the account tab through the login screen to the password login screen. A
 * password login on a new device stops at ActivePosActivity and only logs in once the SMS
 * activation code is submitted. Each test uses its own phone number.
 */
package com.calmeto.mops.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.merchant.ActivePosActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginNewMemberSuccessActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginPwdActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs B1-B3: log in by SMS code and by password from the account tab; a new device is activated by SMS. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Registers the phone at the server with the password as the app sends it (ciphered with the phone's key). */
    static void registered(String phone, String pwd) {
        AppRun.server();
        // Registration needs a code, so one is requested first and read back through Account.sms.
        Users.post("dynamiccode/send", "{\"phone\":\"" + phone + "\"}", null);
        Users.post("user/register", "{\"userName\":\"" + phone + "\",\"password\":\"" + cipher(phone, pwd)
                + "\",\"dynamicCode\":\"" + Account.sms(phone) + "\"}", null);
    }

    static String cipher(String phone, String pwd) {
        // The key is the phone followed by its last five digits, so an 11-digit phone gives a
        // 16-character key: 12345678901 becomes 1234567890178901.
        return CryptoUtil.encrypt(pwd, phone + phone.substring(phone.length() - 5));
    }

    static Activity pwdLogin() {
        Activity login = AppRun.tap(Account.accountTab(), R.id.tv_login);
        Activity pwdLogin = AppRun.tap(login, R.id.tv_pwdlogin);
        assertTrue(pwdLogin instanceof LoginPwdActivity);
        return pwdLogin;
    }

    @Test
    public void codeLoginOfNewUser() {
        String phone = "13913002001";
        Activity login = AppRun.tap(Account.accountTab(), R.id.tv_login);
        assertTrue(login instanceof LoginActivity);
        Account.type(login, R.id.edt_phone, phone);
        TextView captcha = login.findViewById(R.id.tv_getcaptcha);
        captcha.performClick();
        AppRun.waitFor("the SMS code", () -> Account.sms(phone) != null);
        // Once a code is requested, the button shows a countdown ending in "秒后重新获取" and is
        // disabled.
        assertTrue(captcha.getText().toString(), captcha.getText().toString().endsWith("秒后重新获取"));
        assertFalse(captcha.isEnabled());
        Account.type(login, R.id.edt_pwd, Account.sms(phone));
        Activity welcome = AppRun.tap(login, R.id.btn_login);
        assertTrue(welcome instanceof LoginNewMemberSuccessActivity);
        assertEquals(phone, UserSession.getInstance().getUserName());
    }

    @Test
    public void codeLoginRefusesBadPhoneAndWrongCode() {
        Activity login = AppRun.tap(Account.accountTab(), R.id.tv_login);
        // A three-digit phone is refused on the device, so the toast is there at once; a valid
        // phone with a code never sent goes to the server, hence the wait below.
        Account.type(login, R.id.edt_phone, "123");
        Account.type(login, R.id.edt_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        Account.type(login, R.id.edt_phone, "13913002002");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.waitFor("the server's answer", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void pwdLoginOnNewDeviceActivatesBySms() {
        String phone = "13913002003";
        registered(phone, "pass1234");
        Activity pwdLogin = pwdLogin();
        Account.type(pwdLogin, R.id.edt_phone, phone);
        Account.type(pwdLogin, R.id.edt_pwd, "pass1234");
        // The code left from registration is kept so the wait below only passes on the new
        // activation code.
        String first = Account.sms(phone);
        Activity active = AppRun.tap(pwdLogin, R.id.btn_login);
        assertTrue(active instanceof ActivePosActivity);
        // The activation screen opens before any session exists.
        assertFalse(UserSession.isLoggedIn());
        AppRun.waitFor("the activation code", () -> !Account.sms(phone).equals(first));
        Account.type(active, R.id.edt_code, Account.sms(phone));
        Activity home = AppRun.tap(active, R.id.btn_submit);
        assertTrue(home instanceof FrameworkActivity);
        assertEquals(phone, UserSession.getInstance().getUserName());
    }

    @Test
    public void pwdLoginRefusesWrongPassword() {
        String phone = "13913002004";
        registered(phone, "pass1234");
        Activity pwdLogin = pwdLogin();
        Account.type(pwdLogin, R.id.edt_phone, phone);
        // The password has one extra character, so the server refuses it.
        Account.type(pwdLogin, R.id.edt_pwd, "pass12345");
        pwdLogin.findViewById(R.id.btn_login).performClick();
        AppRun.waitFor("the server's answer", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.isLoggedIn());
    }
}
