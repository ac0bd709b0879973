/*
 * Tests binding a user to a merchant by licence number. Each test creates a merchant with
 * Users.merchant and logs a user in. The first test starts from the merchant tab and confirms the
 * merchant in a dialog, after which the screen closes and the framework screen shows the
 * merchant's name and a zero total. The second opens the bind screen directly with a manager code
 * the server refuses.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.merchant.BecomeMerchantActivity;
import com.calmeto.mops.widget.address.RequestProgressDialog;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job H2: a user binds a merchant by its licence number and the manager's code, and the merchant tab fills. */
@RunWith(RobolectricTestRunner.class)
public class BecomeMerchantTest {

    @Test
    public void bindsMerchantAndFillsMerchantTab() {
        Users.merchant("13917000291", "J17开通店", "LIC13917000201");
        Users.login("13917000201");
        Activity home = MerchantTabTest.merchantTab();
        home.findViewById(R.id.open).performClick();
        Activity open = AppRun.follow(home);
        assertTrue(open instanceof BecomeMerchantActivity);
        // The bind screen shows the phone number of the user logged in above.
        assertEquals("13917000201", ((TextView) open.findViewById(R.id.tv_phone)).getText().toString());
        ((EditText) open.findViewById(R.id.edt_merchantcode)).setText("LIC13917000201");
        open.findViewById(R.id.btn_submit).performClick();
        // Submitting does not bind at once: it shows a dialog naming the merchant found for the
        // licence, and only its confirm button completes the bind.
        Dialog confirm = Screens.dialog();
        assertEquals("J17开通店", ((TextView) confirm.findViewById(R.id.tv_merchantname)).getText().toString());
        confirm.findViewById(R.id.btn_sub).performClick();
        AppRun.waitFor("merchant bound", open::isFinishing);

        Activity next = AppRun.follow(open);
        assertTrue(next instanceof FrameworkActivity);
        ((RadioButton) next.findViewById(R.id.rb_merchant)).performClick();
        TextView name = next.findViewById(R.id.mchtinfo_title);
        AppRun.waitFor("merchant tab", () -> "J17开通店".equals(name.getText().toString()));
        // A newly bound merchant shows "0" as its total.
        assertEquals("0", ((TextView) next.findViewById(R.id.iv_total)).getText().toString());
    }

    @Test
    public void wrongManagerCodeIsRefused() {
        Users.merchant("13917000291", "J17经理店", "LIC13917000202");
        Users.login("13917000202");
        BecomeMerchantActivity open = AppRun.open(BecomeMerchantActivity.class, null);
        ((EditText) open.findViewById(R.id.edt_merchantcode)).setText("LIC13917000202");
        ((EditText) open.findViewById(R.id.edt_managercode)).setText("M999");
        open.findViewById(R.id.btn_submit).performClick();
        assertEquals("客户经理编号不正确", Screens.toast());
        // The latest dialog recorded is still the request progress dialog, so no confirmation
        // dialog was opened for the refused code.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RequestProgressDialog);
    }
}
