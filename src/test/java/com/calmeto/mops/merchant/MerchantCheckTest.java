/*
 * Drives the merchant inspection screen opened from the home menu for a merchant created with its
 * own licence code. The screen must first fill the address and latitude from the location. An
 * unknown code is then queried and must give a not-found toast, and the real code must bring up
 * the merchant's name and the submit section. A photo is picked, and submitting must finish the
 * activity with a success toast.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.merchant.MerchantCheckActivity;
import com.calmeto.mops.widget.PickImgViewWithUpload;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job H14: an inspector finds a merchant by its code at the located place and files the inspection. */
@RunWith(RobolectricTestRunner.class)
public class MerchantCheckTest {

    @Test
    public void inspectionAtTheLocatedPlace() {
        String code = Users.merchant("13917001491", "J17巡检店", "LIC13917001401");
        Users.login("13917001401");
        MerchantCheckActivity check = (MerchantCheckActivity) Screens.menu("商户巡检");
        EditText address = check.findViewById(R.id.address);
        // The address arrives asynchronously from the location, so the test polls for more than
        // four characters instead of reading it at once.
        AppRun.waitFor("the location", () -> address.getText().length() > 4);
        assertTrue(((TextView) check.findViewById(R.id.latitude)).getText().length() > 0);
        EditText merchant = check.findViewById(R.id.orgidno);
        View query = check.findViewById(R.id.btn_query);
        merchant.setText("898430153119999");
        // Cleared so that the toast read after this query can only come from it.
        ShadowToast.reset();
        query.performClick();
        assertEquals("未查询到该商户", Screens.toast());
        ShadowToast.reset();
        merchant.setText(code);
        // The button stays enabled after the failed lookup, and the second query reuses it.
        assertTrue(query.isEnabled());
        query.performClick();
        TextView name = check.findViewById(R.id.mchntcnnm);
        AppRun.waitFor("the merchant", () -> "J17巡检店".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, check.findViewById(R.id.submit_lay).getVisibility());
        Screens.pickPhoto(check, (PickImgViewWithUpload) check.findViewById(R.id.pick_img));
        check.findViewById(R.id.btn_sure).performClick();
        // Filing finishes the activity, and the test waits for that before it reads the success
        // toast.
        AppRun.waitFor("inspection filed", check::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
