/*
 * Tests clerk management for a merchant. Helpers reach the clerk screen through my merchants, find
 * the list of whichever tab fragment is visible, read a clerk's role names joined with " | ", and
 * open the edit screen that the details screen starts for a result. The first test invites a
 * clerk, finds it inactive with one role, resends its code and deletes it. The second edits,
 * freezes and deletes an active clerk reached through the merchant settings menu. The third checks
 * the invite form's phone, name and role rules after the merchant is unbound, and that the
 * settings entry then starts no screen.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.employeemanager.AddNewEmployeeActivity;
import com.calmeto.mops.ui.activitys.employeemanager.EmployeeDetailActivity;
import com.calmeto.mops.ui.activitys.employeemanager.EmployeeManagerActivity;
import com.calmeto.mops.ui.activitys.merchant.manager.MerchantListActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job H7: a merchant's clerks, from my merchants or the merchant settings: invited, re-invited, edited, frozen and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeTest {

    /** From my merchants to the clerks of the first merchant. */
    static EmployeeManagerActivity clerks() {
        MerchantListActivity mine = AppRun.open(MerchantListActivity.class, null);
        ListView list = mine.findViewById(R.id.merchant_list);
        // The list loads asynchronously; waiting for at least one row makes sure position 0 exists
        // before it is clicked.
        AppRun.waitFor("my merchants", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        return (EmployeeManagerActivity) AppRun.follow(mine);
    }

    /** The clerk list of the tab shown, once it lists the given number of clerks. */
    static ListView clerkList(EmployeeManagerActivity manager, int count) {
        // shownList is called on every poll because the visible fragment or its view may not exist
        // yet. A count of 0 is met only once a list exists and has no rows.
        AppRun.waitFor(count + " clerks", () -> shownList(manager) != null && MerchantTxnTest.rows(shownList(manager)) == count);
        return shownList(manager);
    }

    static ListView shownList(EmployeeManagerActivity manager) {
        // Returns the list of the first fragment that is not hidden and has a view; null means no
        // fragment qualifies yet.
        for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return f.getView().findViewById(R.id.lv_data);
            }
        }
        return null;
    }

    /** The roles a clerk's details list. */
    static String roles(Activity detail) {
        ListView list = detail.findViewById(R.id.lv_data);
        StringBuilder out = new StringBuilder();
        // Rows are built from the adapter rather than read from the screen, so every role is
        // included; a single role gives "扫码付对账 | ".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(((TextView) row(list, i).findViewById(R.id.tv_rolename)).getText()).append(" | ");
        }
        return out.toString();
    }

    static View row(ListView list, int position) {
        // Passing null as the old view makes the adapter build a fresh row for the position,
        // whether or not the list is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void invitesReinvitesAndDeletesClerk() {
        Merchants.admin("13917000701", "13917000791", "J17店员管理店");
        EmployeeManagerActivity manager = clerks();
        clerkList(manager, 0);
        manager.findViewById(R.id.layout_bar_right).performClick();
        AddNewEmployeeActivity add = (AddNewEmployeeActivity) AppRun.follow(manager);
        ListView roles = add.findViewById(R.id.lv_data);
        // The add screen must load all six roles before one can be ticked.
        AppRun.waitFor("roles", () -> roles.getAdapter().getCount() == 6);
        ((EditText) add.findViewById(R.id.edt_phone)).setText("13917000702");
        ((EditText) add.findViewById(R.id.edt_name)).setText("赵店员");
        // The third role is the only one ticked, and the details later list it alone as "扫码付对账".
        row(roles, 2).findViewById(R.id.cb_check).performClick();
        add.findViewById(R.id.btn_submit).performClick();
        Dialog sent = Screens.dialog();
        assertEquals("邀请短信已发送，请指引店员开通", ((TextView) sent.findViewById(R.id.dlg_text)).getText().toString());
        sent.findViewById(R.id.btn_sub).performClick();
        assertTrue(add.isFinishing());

        ((ViewGroup) manager.findViewById(R.id.tl_8)).getChildAt(1).performClick();
        ListView inactive = clerkList(manager, 1);
        View clerk = row(inactive, 0);
        assertEquals("赵店员", ((TextView) clerk.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("未激活", ((TextView) clerk.findViewById(R.id.tv_status)).getText().toString());
        clerk.performClick();
        EmployeeDetailActivity detail = (EmployeeDetailActivity) AppRun.follow(manager);
        TextView status = detail.findViewById(R.id.tv_status);
        AppRun.waitFor("clerk's details", () -> "未激活".equals(status.getText().toString()));
        assertEquals("扫码付对账 | ", roles(detail));
        String code = AppRun.server().smsCode("13917000702");
        detail.findViewById(R.id.btn_resendcode).performClick();
        assertEquals("重发邀请成功", Screens.toast());
        // The resend must issue a new code, so the code read before the tap must differ from the
        // one after it.
        assertTrue(!code.equals(AppRun.server().smsCode("13917000702")));

        detail.findViewById(R.id.layout_bar_right).performClick();
        Screens.dialog().findViewById(R.id.btn_sub).performClick();
        AppRun.waitFor("clerk deleted", detail::isFinishing);
        assertEquals("成功删除", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) manager.findViewById(R.id.tl_8)).getChildAt(0).performClick();
        ((ViewGroup) manager.findViewById(R.id.tl_8)).getChildAt(1).performClick();
        clerkList(manager, 0);
    }

    @Test
    public void editsFreezesAndDeletesActiveClerk() {
        UserData admin = Merchants.admin("13917000703", "13917000791", "J17冻结店");
        Merchants.clerk(admin, "13917000704", "钱店员", "01");
        Activity settings = AppRun.menu(AppRun.home("13917000703"), "商户设置");
        // AppRun.tap opens the clerk screen from the settings row, and the clerk added by
        // Merchants.clerk is listed there as "正常".
        EmployeeManagerActivity manager = (EmployeeManagerActivity) AppRun.tap(settings, R.id.ll_assistant_set);
        View clerk = row(clerkList(manager, 1), 0);
        assertEquals("正常", ((TextView) clerk.findViewById(R.id.tv_status)).getText().toString());
        clerk.performClick();
        EmployeeDetailActivity detail = (EmployeeDetailActivity) AppRun.follow(manager);
        TextView status = detail.findViewById(R.id.tv_status);
        AppRun.waitFor("clerk's details", () -> "正常".equals(status.getText().toString()));

        AddNewEmployeeActivity edit = edit(detail);
        ListView roles = edit.findViewById(R.id.lv_data);
        // Ticking the second role changes the clerk's roles; after the edit the details list only
        // "差错处理".
        row(roles, 1).findViewById(R.id.cb_check).performClick();
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("编辑成功", Screens.toast());
        assertTrue(edit.isFinishing());

        edit = edit(detail);
        // The lock switch asks for confirmation, and confirming freezes the clerk and closes the
        // edit screen.
        edit.findViewById(R.id.sw_lock).performClick();
        Screens.dialog().findViewById(R.id.btn_sub).performClick();
        AppRun.waitFor("clerk frozen", edit::isFinishing);

        // A new details screen built from the same intent loads the clerk again and shows the
        // status "冻结".
        EmployeeDetailActivity again = AppRun.open(EmployeeDetailActivity.class, detail.getIntent());
        TextView frozen = again.findViewById(R.id.tv_status);
        AppRun.waitFor("frozen clerk", () -> "冻结".equals(frozen.getText().toString()));
        assertEquals("差错处理 | ", roles(again));

        edit = edit(again);
        edit.findViewById(R.id.layout_bar_right).performClick();
        Screens.dialog().findViewById(R.id.btn_sub).performClick();
        AppRun.waitFor("clerk deleted", edit::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver the edit screen's result by itself, so it is handed to the
        // details screen by hand, which then finishes.
        shadowOf(again).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(again.isFinishing());
    }

    @Test
    public void inviteChecksPhoneNameAndRole() {
        UserData admin = Merchants.admin("13917000705", "13917000791", "J17解绑店");
        EmployeeManagerActivity manager = clerks();
        // The merchant is unbound through the API after the clerk screen is open, so the add
        // screen opened next reports "未关联该商户" but can still be filled in.
        Users.post("user/unBindMcht", "{\"partyId\":\"" + admin.getTransferBizInfo().getPartyId() + "\"}", admin.getTokenId());
        manager.findViewById(R.id.layout_bar_right).performClick();
        AddNewEmployeeActivity add = (AddNewEmployeeActivity) AppRun.follow(manager);
        assertEquals("未关联该商户", Screens.toast());
        EditText phone = add.findViewById(R.id.edt_phone);
        EditText name = add.findViewById(R.id.edt_name);
        // Ten digits count as no phone number, so the phone toast appears even though the field is
        // not empty.
        phone.setText("1391700070");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13917000706");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入店员姓名", ShadowToast.getTextOfLatestToast());
        name.setText("孙店员");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择一个店员的权限", ShadowToast.getTextOfLatestToast());
        // None of the three refusals closes the screen.
        assertTrue(!add.isFinishing());

        Activity settings = AppRun.menu(AppRun.home(), "商户设置");
        settings.findViewById(R.id.ll_assistant_set).performClick();
        // The condition is always true, so the wait ends on its first check; the test then checks
        // that the tap started no screen.
        AppRun.waitFor("the user's merchants", () -> true);
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** The clerk's edit screen from its details, once it lists the roles. */
    static AddNewEmployeeActivity edit(EmployeeDetailActivity detail) {
        detail.findViewById(R.id.layout_bar_right).performClick();
        // Screens.forResult returns the edit screen that the details screen started for a result.
        AddNewEmployeeActivity edit = Screens.forResult(detail, AddNewEmployeeActivity.class);
        ListView roles = edit.findViewById(R.id.lv_data);
        // Waiting for all six roles means no caller ticks a row before the list is filled.
        AppRun.waitFor("roles", () -> roles.getAdapter().getCount() == 6);
        return edit;
    }
}
