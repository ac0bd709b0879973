/*
 * Tests registration started from the login screen's register link. Phone and password go on
 * RegisterActivity2, and the SMS code on RegisterSubmitActivity. RegisterSuccessActivity follows,
 * with the user logged in; its two buttons start the merchant and employee screens, and its ok
 * button opens gesture creation. The second test checks that each input rule shows its toast and
 * that a wrong code is refused by the server without logging in.
 */
package com.calmeto.mops.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.employeemanager.ActiveEmployeeActivity;
import com.calmeto.mops.ui.activitys.merchant.BecomeMerchantActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.merchant.RegisterActivity2;
import com.calmeto.mops.ui.activitys.merchant.RegisterSubmitActivity;
import com.calmeto.mops.ui.activitys.merchant.RegisterSuccessActivity;
import com.calmeto.mops.ui.activitys.setting.CreateGestureActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job B4: register from the account tab's login (注册), with the SMS code the server sends. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    static Activity registerScreen() {
        Activity home = Account.accountTab();
        Activity login = AppRun.tap(home, R.id.tv_login);
        assertTrue(login instanceof LoginActivity);
        Activity register = AppRun.tap(login, R.id.tv_register);
        assertTrue(register instanceof RegisterActivity2);
        return register;
    }

    @Test
    public void registers() {
        String phone = "13913001001";
        Activity register = registerScreen();
        Account.type(register, R.id.edt_phone, phone);
        Account.type(register, R.id.edt_pwd, "abc123");
        Activity submit = AppRun.tap(register, R.id.next_btn);
        assertTrue(submit instanceof RegisterSubmitActivity);
        AppRun.waitFor("the SMS code", () -> Account.sms(phone) != null);
        Account.type(submit, R.id.edit_captcha, Account.sms(phone));
        Activity success = AppRun.tap(submit, R.id.ok_btn);
        assertTrue(success instanceof RegisterSuccessActivity);
        assertTrue(UserSession.isLoggedIn());
        assertEquals(phone, UserSession.getInstance().getUserName());
        success.findViewById(R.id.become_merchant).performClick();
        // The intent is read rather than followed, so the success screen stays current for the
        // next buttons.
        assertEquals(BecomeMerchantActivity.class.getName(), Account.started(success).getComponent().getClassName());
        success.findViewById(R.id.active_employee).performClick();
        assertEquals(ActiveEmployeeActivity.class.getName(), Account.started(success).getComponent().getClassName());
        Activity gesture = AppRun.tap(success, R.id.ok_btn);
        assertTrue(gesture instanceof CreateGestureActivity);
    }

    @Test
    public void refusesShortPasswordBadPhoneAndEmptyCode() {
        Activity register = registerScreen();
        Account.type(register, R.id.edt_phone, "13913001002");
        // Five characters are one short of the 6-20 rule.
        Account.type(register, R.id.edt_pwd, "abc12");
        register.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入6-20位登录密码", ShadowToast.getTextOfLatestToast());
        // A 10-digit phone is refused with the phone toast.
        Account.type(register, R.id.edt_phone, "1391300100");
        Account.type(register, R.id.edt_pwd, "abc123");
        register.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen.
        assertEquals(null, Account.started(register));

        Account.type(register, R.id.edt_phone, "13913001002");
        Activity submit = AppRun.tap(register, R.id.next_btn);
        submit.findViewById(R.id.ok_btn).performClick();
        // Submitting before any code is typed is refused at once.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor("the SMS code", () -> Account.sms("13913001002") != null);
        // The code typed is six digits that differ from the one sent: 000000, or 111111 if the
        // sent code is 000000.
        Account.type(submit, R.id.edit_captcha, "000000".equals(Account.sms("13913001002")) ? "111111" : "000000");
        submit.findViewById(R.id.ok_btn).performClick();
        AppRun.waitFor("the server's answer", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!UserSession.isLoggedIn());
    }
}
