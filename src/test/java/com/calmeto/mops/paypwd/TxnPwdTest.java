/*
 * Drives the safety centre's payment-password screens under Robolectric through four paths: a
 * first set, a change that checks the old password, a reset by ID number and SMS code, and the
 * reset reached from the pay popup's forgot link or from the lock after five wrong tries. Each
 * test logs in its own phone number, seeds server state through Paypwd, then walks the screens
 * with AppRun, taking each started activity with AppRun.next and waiting on answers that come
 * later. Toast texts and isFinishing are the checks between steps, and Paypwd.checkPassword closes
 * each flow that ends with a new password.
 */
package com.calmeto.mops.paypwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.VerifyTxnPwdActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.VerifyVcodeActivity;
import com.calmeto.mops.widget.address.PasswordPopup;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job C1: set, change and reset the payment password from the safety centre. */
@RunWith(RobolectricTestRunner.class)
public class TxnPwdTest {

    /**
     * The set, verify and reset screens all take digits in the same txn_set_pwd_text field, so one
     * helper serves them all.
     */
    static void type(Activity screen, String pwd) {
        Paypwd.type(screen, R.id.txn_set_pwd_text, pwd);
    }

    @Test
    public void setsPasswordTypedTwice() {
        UserData user = Users.login("13914000001");
        Activity safe = Paypwd.safeCenter();
        Activity set = AppRun.tap(safe, R.id.set_txn_pwd);
        assertTrue(set instanceof TxnPwdSetActivity);
        // Two different entries must give the mismatch toast and leave the screen open; only a
        // matching pair lets it finish.
        type(set, "123456");
        type(set, "654321");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, "123456");
        type(set, "123456");
        // The screen finishes some time after the second entry, so the test polls for that before
        // reading the success toast.
        AppRun.waitFor("the password set", set::isFinishing);
        assertEquals("设置支付密码成功", ShadowToast.getTextOfLatestToast());
        Paypwd.checkPassword(user, "123456");
    }

    @Test
    public void changeChecksOldPassword() {
        UserData user = Users.login("13914000002");
        // With a password stored, the screen opened from the safety centre starts a verify screen
        // for the old password, which the test takes with AppRun.next.
        Paypwd.password(user, "111111");
        Activity change = AppRun.tap(Paypwd.safeCenter(), R.id.set_txn_pwd);
        Activity verify = AppRun.next(change);
        assertTrue(verify instanceof VerifyTxnPwdActivity);
        type(verify, "222222");
        // String.valueOf turns a missing toast into the text "null" instead of throwing, and only
        // the prefix is matched, so any text after the refusal message still passes.
        AppRun.waitFor("the wrong password refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付密码错误"));
        type(verify, "111111");
        AppRun.waitFor("the old password checked", verify::isFinishing);
        // Once the old password is accepted the verify screen finishes and the change screen takes
        // over, to receive the new password twice.
        AppRun.back(verify, change);
        type(change, "333333");
        type(change, "333333");
        AppRun.waitFor("the password changed", change::isFinishing);
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
        Paypwd.checkPassword(user, "333333");
    }

    @Test
    public void resetsWithIdNoAndSmsCode() {
        String phone = "13914000003";
        UserData user = Users.login(phone);
        // For phone 13914000003, substring(2) gives 914000003, so the card becomes the 19-digit
        // 6222020000914000003, one per test user.
        Paypwd.card(user, "6222020000" + phone.substring(2));
        Paypwd.password(user, "111111");
        Activity change = AppRun.tap(Paypwd.safeCenter(), R.id.set_txn_pwd);
        Activity verify = AppRun.next(change);
        Activity id = AppRun.tap(verify, R.id.tv_forget_pwd);
        assertTrue(id instanceof IdNoActivity);
        // An empty ID number is refused straight away, so this toast is asserted without waiting.
        id.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // A well-formed ID that differs from the one on record is refused only after a wait,
        // unlike the empty field above.
        Paypwd.type(id, R.id.edit_captcha, "430102199001019999");
        id.findViewById(R.id.next_btn).performClick();
        AppRun.waitFor("another ID refused", () -> "身份证号与实名信息不一致".equals(ShadowToast.getTextOfLatestToast()));
        Paypwd.type(id, R.id.edit_captcha, Paypwd.ID_NO);
        id.findViewById(R.id.next_btn).performClick();
        AppRun.waitFor("the ID checked", id::isFinishing);
        // The code on record now is kept so that the wait below can tell when the code screen has
        // asked for a fresh one.
        String oldCode = AppRun.server().smsCode(phone);
        AppRun.back(id, verify);
        // The verify screen then starts the reset screen, which itself first starts the SMS code
        // screen; the new password is typed only after that screen finishes.
        Activity reset = AppRun.next(verify);
        assertTrue(reset instanceof TxnPwdSetActivity);
        Activity code = AppRun.next(reset);
        assertTrue(code instanceof VerifyVcodeActivity);
        // An empty code is refused at once, before any code has been typed.
        code.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Waits until the server's current code differs from the one noted before, so the code
        // typed next is the one sent for this reset.
        AppRun.waitFor("the SMS code", () -> !oldCode.equals(AppRun.server().smsCode(phone)));
        Paypwd.type(code, R.id.edit_captcha, AppRun.server().smsCode(phone));
        code.findViewById(R.id.next_btn).performClick();
        AppRun.waitFor("the code checked", code::isFinishing);
        AppRun.back(code, reset);
        type(reset, "444444");
        type(reset, "444444");
        AppRun.waitFor("the password reset", reset::isFinishing);
        assertEquals("重置支付密码成功", ShadowToast.getTextOfLatestToast());
        Paypwd.checkPassword(user, "444444");
    }

    /** The password popup of the pay screens (here the safety centre's): its forgot link leads to the reset. */
    @Test
    public void payPopupForgotLinkLeadsToReset() {
        String phone = "13914000004";
        // The card 622202 + 13914000004 + 01 has 19 digits; both setup calls log the same phone in
        // again to get its user data.
        Paypwd.card(Users.login(phone), "622202" + phone + "01");
        Paypwd.password(Users.login(phone), "111111");
        Activity safe = Paypwd.safeCenter();
        // Tapping txnLimitSet brings up the PasswordPopup that Paypwd.popup returns.
        safe.findViewById(R.id.txnLimitSet).performClick();
        PasswordPopup popup = (PasswordPopup) Paypwd.popup();
        // realNameAuth must read true before the forgot link is tapped; the test then expects that
        // link to lead to the ID check.
        AppRun.waitFor("the popup's user status", () -> popup.realNameAuth);
        popup.getContentView().findViewById(R.id.tv_forgetpwd).performClick();
        // The ID screen is started by the safety centre activity, not by the popup, so it is read
        // as the activity after safe.
        Activity id = AppRun.next(safe);
        assertTrue(id instanceof IdNoActivity);
        Paypwd.type(id, R.id.edit_captcha, Paypwd.ID_NO);
        id.findViewById(R.id.next_btn).performClick();
        AppRun.waitFor("the ID checked", id::isFinishing);
        AppRun.back(id, safe);
        Activity reset = AppRun.next(safe);
        assertTrue(reset instanceof TxnPwdSetActivity);
        // forgotPwd=true marks this set screen as a reset; the same extra is checked again after
        // the lock below.
        assertTrue(reset.getIntent().getBooleanExtra("forgotPwd", false));
        assertTrue(AppRun.next(reset) instanceof VerifyVcodeActivity);
    }

    @Test
    public void lockedAfterFiveWrongTriesOffersReset() {
        UserData user = Users.login("13914000005");
        Paypwd.password(user, "111111");
        Activity change = AppRun.tap(Paypwd.safeCenter(), R.id.set_txn_pwd);
        Activity verify = AppRun.next(change);
        TextView input = verify.findViewById(R.id.txn_set_pwd_text);
        // Four wrong entries, 222220 to 222223: each refusal clears the field, and that empty
        // field is the signal to type the next one.
        for (int i = 0; i < 4; i++) {
            type(verify, "22222" + i);
            AppRun.waitFor("the wrong password refused", () -> input.length() == 0);
        }
        // The fifth wrong entry in a row brings the lock dialog instead of a cleared field.
        type(verify, "222229");
        // While waiting, the latest dialog may be null, hidden or a different one, so all three
        // conditions are checked together, as Perks.dialog does.
        AppRun.waitFor("the lock dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付密码错误次数已达上限"));
        Dialog locked = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(locked.getWindow().getDecorView()).contains("支付密码错误次数已达上限"));
        // btn_sub on the lock dialog leads from the verify screen to the reset screen, flagged
        // forgotPwd like the forgot-link path.
        locked.findViewById(R.id.btn_sub).performClick();
        Activity reset = AppRun.next(verify);
        assertTrue(reset instanceof TxnPwdSetActivity);
        assertTrue(reset.getIntent().getBooleanExtra("forgotPwd", false));
    }
}
