/*
 * Tests resetting a forgotten login password, changing it, and setting the first one; each test
 * ends by logging in with the new password through passwordLogin. The screen that login opens is
 * part of the check: ActivePosActivity when the device still needs SMS activation,
 * FrameworkActivity otherwise. Checks made on the device show their toast at once. Refusals from
 * the server are waited for. safeCenter is also used by GestureTest.
 */
package com.calmeto.mops.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.merchant.ActivePosActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.merchant.SetPwdActivity;
import com.calmeto.mops.ui.activitys.safecenter.ModifyLoginPwdActivity;
import com.calmeto.mops.ui.activitys.safecenter.SafeCenterActivity;
import com.calmeto.mops.ui.activitys.safecenter.SetLoginPwdActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs B5-B6: reset a forgotten login password, change it, set the first one; the new one then logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /** Logs out and logs in again on the password login screen; gives the screen the login opens. */
    static Activity passwordLogin(String phone, String pwd) {
        // Logging out first makes the account tab offer login again.
        UserSession.getInstance().logout();
        Activity pwdLogin = LoginTest.pwdLogin();
        Account.type(pwdLogin, R.id.edt_phone, phone);
        Account.type(pwdLogin, R.id.edt_pwd, pwd);
        return AppRun.tap(pwdLogin, R.id.btn_login);
    }

    static Activity safeCenter() {
        Activity safe = AppRun.tap(Account.accountTab(), R.id.ll_safecenter);
        assertTrue(safe instanceof SafeCenterActivity);
        return safe;
    }

    @Test
    public void resetsForgottenPassword() {
        String phone = "13913003001";
        LoginTest.registered(phone, "old12345");
        Activity pwdLogin = LoginTest.pwdLogin();
        Account.type(pwdLogin, R.id.edt_phone, phone);
        Activity reset = AppRun.tap(pwdLogin, R.id.tv_forgetpwd);
        assertTrue(reset instanceof SetLoginPwdActivity);
        Account.type(reset, R.id.edt_pwd, "new12345");
        // The confirmation differs on purpose; the wrong code below is reported first, and the
        // mismatch only after the right code is typed.
        Account.type(reset, R.id.edt_confirmpwd, "new12346");
        String before = Account.sms(phone);
        reset.findViewById(R.id.tv_getcaptcha).performClick();
        AppRun.waitFor("the SMS code", () -> !Account.sms(phone).equals(before));
        // A five-digit code is refused at once with "请输入正确的验证码", before any server call.
        Account.type(reset, R.id.edt_captcha, "12345");
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        Account.type(reset, R.id.edt_captcha, Account.sms(phone));
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        Account.type(reset, R.id.edt_confirmpwd, "new12345");
        // With matching passwords and the right code, the reset ends on the login screen.
        Activity login = AppRun.tap(reset, R.id.btn_submit);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login instanceof LoginActivity);

        // the server takes the new password; the first login on this device then asks for the SMS check
        assertTrue(passwordLogin(phone, "new12345") instanceof ActivePosActivity);
    }

    @Test
    public void changesPassword() {
        String phone = "13913003002";
        LoginTest.registered(phone, "old12345");
        Users.login(phone);
        Activity modify = AppRun.tap(safeCenter(), R.id.set_login_pwd);
        assertTrue(modify instanceof ModifyLoginPwdActivity);
        Account.type(modify, R.id.edt_pwd, "old12345");
        // "abc" is under 6 characters, so the length rule fires first; then the mismatch; then a
        // wrong old password, which only the server can judge.
        Account.type(modify, R.id.edt_new_pwd, "abc");
        Account.type(modify, R.id.edt_new_pwd_confirm, "abc");
        modify.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码长6-20", ShadowToast.getTextOfLatestToast());
        Account.type(modify, R.id.edt_new_pwd, "new12345");
        Account.type(modify, R.id.edt_new_pwd_confirm, "new12346");
        modify.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        Account.type(modify, R.id.edt_pwd, "old12346");
        // edt_new_pwd still holds new12345 from earlier, so both new fields now match.
        Account.type(modify, R.id.edt_new_pwd_confirm, "new12345");
        modify.findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor("the server's answer", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Account.type(modify, R.id.edt_pwd, "old12345");
        Activity login = AppRun.tap(modify, R.id.btn_submit);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login instanceof LoginActivity);

        // Unlike after the reset, this login goes straight to the home screen.
        assertTrue(passwordLogin(phone, "new12345") instanceof FrameworkActivity);
    }

    @Test
    public void setsFirstPassword() {
        String phone = "13913003003";
        Users.login(phone);
        // For an account with no password the same row opens SetPwdActivity, not
        // ModifyLoginPwdActivity.
        Activity set = AppRun.tap(safeCenter(), R.id.set_login_pwd);
        assertTrue(set instanceof SetPwdActivity);
        // On this screen the new password goes into edt_code.
        Account.type(set, R.id.edt_code, "first123");
        assertTrue(AppRun.tap(set, R.id.btn_submit) instanceof FrameworkActivity);

        assertTrue(passwordLogin(phone, "first123") instanceof FrameworkActivity);
    }
}
