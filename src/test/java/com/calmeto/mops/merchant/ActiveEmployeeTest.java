/*
 * Drives clerk activation end to end under Robolectric. One test prepares a merchant admin, posts
 * an invite through the server API and reads the SMS code the test server recorded. It then walks
 * the UI from the merchant tab to the activation form and on to the framework screen, where the
 * merchant's name must appear. The other test opens the activation screen directly with a name
 * that has no invite and checks the refusal toast.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.employeemanager.ActiveEmployeeActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job H3: a clerk invited by a merchant activates with the name and code of the invite. */
@RunWith(RobolectricTestRunner.class)
public class ActiveEmployeeTest {

    @Test
    public void clerkActivatesWithInviteCode() {
        UserData admin = Merchants.admin("13917000301", "13917000391", "J17店员店");
        // The invite carries the admin's party id and token, so the invite exists on the server
        // before the clerk logs in.
        Users.post("clerkMng/invite", "{\"adminPartyId\":\"" + admin.getTransferBizInfo().getPartyId()
                + "\",\"userName\":\"13917000302\",\"realName\":\"李店员\",\"roles\":\"01\"}", admin.getTokenId());
        // This is the code the invite sent to the clerk's number, and it is what the form expects
        // in the merchant code field.
        String code = AppRun.server().smsCode("13917000302");
        Users.login("13917000302");

        Activity home = MerchantTabTest.merchantTab();
        home.findViewById(R.id.active).performClick();
        Activity active = AppRun.follow(home);
        assertTrue(active instanceof ActiveEmployeeActivity);
        ((EditText) active.findViewById(R.id.edt_name)).setText("李店员");
        ((EditText) active.findViewById(R.id.edt_merchantcode)).setText(code);
        active.findViewById(R.id.btn_submit).performClick();
        // Submission is asynchronous, so the test waits until the screen finishes before it looks
        // for the success toast.
        AppRun.waitFor("activation", active::isFinishing);
        assertTrue(ShadowToast.showedToast("激活成功"));

        Activity next = AppRun.follow(active);
        assertTrue(next instanceof FrameworkActivity);
        ((RadioButton) next.findViewById(R.id.rb_merchant)).performClick();
        TextView name = next.findViewById(R.id.mchtinfo_title);
        // The merchant tab fills its title only after a load, so the test waits for it instead of
        // asserting at once.
        AppRun.waitFor("merchant tab", () -> "J17店员店".equals(name.getText().toString()));
    }

    @Test
    public void wrongNameIsRefused() {
        Users.login("13917000303");
        ActiveEmployeeActivity active = AppRun.open(ActiveEmployeeActivity.class, null);
        ((EditText) active.findViewById(R.id.edt_name)).setText("无此人");
        ((EditText) active.findViewById(R.id.edt_merchantcode)).setText("123456");
        active.findViewById(R.id.btn_submit).performClick();
        assertEquals("未找到您的店员邀请，请核对姓名", Screens.toast());
    }
}
