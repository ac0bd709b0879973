/*
 * Exercises the my-merchants list that the third tile of the merchant tab opens. An admin with two
 * merchants sees the first as default, then uses edit mode to tick the second as default and sees
 * it move to the top. The other merchant is unbound through a confirm dialog, and outside edit
 * mode a row tap starts the clerk screen for that merchant. The row and name helpers build a row
 * straight from the adapter, so they read what the list holds without any layout pass.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.merchant.manager.MerchantListActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job H6: my merchants, the default one set and one unbound, and a merchant's clerks opened. */
@RunWith(RobolectricTestRunner.class)
public class MerchantListTest {

    @Test
    public void setsDefaultUnbindsAndOpensClerks() {
        Merchants.admin("13917000601", "13917000691", "J17甲商户", "J17乙商户");
        Activity home = MerchantTabTest.merchantTab();
        AppRun.waitFor("merchant", () -> "J17甲商户".equals(((TextView) home.findViewById(R.id.mchtinfo_title)).getText().toString()));
        ((GridView) home.findViewById(R.id.gv_merchantfunction)).performItemClick(null, 2, 2);
        MerchantListActivity mine = (MerchantListActivity) AppRun.follow(home);
        ListView list = mine.findViewById(R.id.merchant_list);
        AppRun.waitFor("my merchants", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("J17甲商户", name(list, 0));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.isDefault).getVisibility());

        View edit = mine.findViewById(R.id.layout_bar_right);
        // The right bar button toggles edit mode on here and off again two lines down; the newly
        // ticked default only shows at the top after edit mode is left.
        edit.performClick();
        row(list, 1).findViewById(R.id.isDefoutCheckBox).performClick();
        edit.performClick();
        AppRun.waitFor("new default first", () -> "J17乙商户".equals(name(list, 0)));

        edit.performClick();
        // Row 1 is now J17甲商户, because the new default moved to position 0.
        row(list, 1).findViewById(R.id.merchant_delete).performClick();
        Screens.dialog().findViewById(R.id.btn_sub).performClick();
        AppRun.waitFor("merchant unbound", () -> list.getAdapter().getCount() == 1);
        assertEquals("J17乙商户", name(list, 0));

        // Edit mode is still on from the unbind, so this click turns it off and the row tap below
        // opens clerks instead of acting as an edit.
        edit.performClick();
        list.performItemClick(null, 0, 0);
        Intent clerks = shadowOf(mine).getNextStartedActivity();
        // Only the class name after the last dot is compared, so the clerk screen's package does
        // not matter.
        assertEquals("EmployeeManagerActivity", clerks.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("J17乙商户", ((UserMchtInfos) clerks.getSerializableExtra("UserMchtInfos")).getMchtName());
    }

    /**
     * No convertView is passed, so each call builds the row afresh from the adapter's current
     * data.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.mchtName)).getText().toString();
    }
}
