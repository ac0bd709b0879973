/*
 * Tests the password-free small-payment switch. With a password already set, the safety centre's
 * switch asks for it in a popup. A wrong password leaves the switch off with a toast, and the
 * right one turns the flag on at the server, which the test polls through queryTxnFlag. The flag
 * is then turned off from its own menu screen, and the safety centre shows it off again. Without a
 * password, the switch first opens the set-password screen and asks for the new password
 * afterwards.
 */
package com.calmeto.mops.paypwd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Switch;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.paycode.TxnLimitSetActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job C2: password-free small payments, switched on in the safety centre and off in its own screen (menu 小额免密). */
@RunWith(RobolectricTestRunner.class)
public class SmallPayTest {

    @Test
    public void switchedOnAfterPasswordThenOff() {
        UserData user = Users.login("13914000101");
        Paypwd.password(user, "123456");
        Activity safe = Paypwd.safeCenter();
        Switch sw = safe.findViewById(R.id.txnLimitSet);
        assertFalse(sw.isChecked());
        // Tapping does not simply check the switch; it opens the password popup, and the switch
        // follows the server's answer.
        sw.performClick();
        Paypwd.popupPassword("000000");
        // A wrong password leaves the switch unchecked, with a toast starting with the
        // password-error text.
        AppRun.waitFor("the wrong password refused", () -> !sw.isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付密码错误"));
        sw.performClick();
        Paypwd.popupPassword("123456");
        // The flag is polled with the user's token until it reads true; String.valueOf keeps a
        // null response from failing the check.
        AppRun.waitFor("the switch sent", () -> String.valueOf(Users.post("paycode/queryTxnFlag", "{}", user.getTokenId()))
                .contains("\"txnFlag\":true"));
        assertTrue(sw.isChecked());

        Activity limit = Paypwd.moreMenu(AppRun.home(), "小额免密");
        assertTrue(limit instanceof TxnLimitSetActivity);
        Switch flag = limit.findViewById(R.id.swith);
        // The screen loads the flag from the server, so it becomes checked only after that answer
        // arrives.
        AppRun.waitFor("the flag shown", flag::isChecked);
        flag.performClick();
        AppRun.waitFor("the switch off sent", () -> String.valueOf(Users.post("paycode/queryTxnFlag", "{}", user.getTokenId()))
                .contains("\"txnFlag\":false"));
        // Opening the safety centre again reads the flag anew from the server.
        Activity again = Paypwd.safeCenter();
        assertFalse(((Switch) again.findViewById(R.id.txnLimitSet)).isChecked());
    }

    @Test
    public void withoutPasswordSetsOneFirst() {
        UserData user = Users.login("13914000102");
        Activity safe = Paypwd.safeCenter();
        Switch sw = safe.findViewById(R.id.txnLimitSet);
        sw.performClick();
        Activity set = AppRun.next(safe);
        assertTrue(set instanceof TxnPwdSetActivity);
        TxnPwdTest.type(set, "123456");
        TxnPwdTest.type(set, "123456");
        // Typing the password twice sets and confirms it; the set screen finishes once that is
        // done.
        AppRun.waitFor("the password set", set::isFinishing);
        AppRun.back(set, safe);
        // Back on the safety centre the popup appears, and the new password turns the flag on.
        Paypwd.popupPassword("123456");
        AppRun.waitFor("the switch sent", () -> String.valueOf(Users.post("paycode/queryTxnFlag", "{}", user.getTokenId()))
                .contains("\"txnFlag\":true"));
    }
}
