/*
 * Exercises the family-account screens: opening an account, changing its limits and expiry,
 * renaming it, unbinding it, and the toasts that refuse bad input. opened() logs the relative in,
 * makes the master a payer, and creates the account by a direct server post. It then shows the
 * master's list, where clickInRow finds a row by phone and clicks one of its views. save()
 * confirms a change screen with the payment password, waits for it to finish, and feeds its result
 * back to the manage screen. Only openFamilyAccount goes through the opening screens themselves.
 */
package com.calmeto.mops.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.ChangeAmountActivity;
import com.calmeto.mops.ui.activitys.ChangeTimeActivity;
import com.calmeto.mops.ui.activitys.ManageFamilyAccountActivity;
import com.calmeto.mops.ui.activitys.OpenRelationShipAccountActivity;
import com.calmeto.mops.ui.activitys.OpenRelationShipAccountActivitySecond;
import com.calmeto.mops.ui.activitys.RelationShipPayActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Job E9: a family account opened for a relative's phone from the home menu, then renamed, changed and unbound. */
@RunWith(RobolectricTestRunner.class)
public class FamilyAccountTest {

    /**
     * The master phone shared by most tests; each test uses its own relative phone, so accounts
     * from different tests do not mix in one row search.
     */
    static final String MASTER = "13915200201";

    /**
     * Today's date shifted by whole days, negative for the past; the expiry date pickers take it.
     */
    static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** The master's list, with an account opened at the server for the relative (the opening screens have a test). */
    static Activity opened(String relative) {
        // The relative is logged in first so that the phone is registered;
        // limitsOutOfRangeAreRefused shows an unregistered phone being refused.
        Users.login(relative);
        String token = Consumer.payer(MASTER).getTokenId();
        // The limits are 1000 a month and 500 a payment, inside the ranges the refusal test
        // checks: 100 to 20000 a month and at most 2000 a payment.
        Users.post("familyAccount/add", "{\"phone\":\"" + relative + "\",\"monthQuota\":1000,\"singleQuota\":500,\"txnPwd\":\""
                + Consumer.pwd(MASTER) + "\"}", token);
        return list();
    }

    static Activity list() {
        Activity family = AppRun.open(RelationShipPayActivity.class, null);
        ListView accounts = family.findViewById(R.id.lv_data);
        // Waits for a non-empty adapter, so list() is only used where an account already exists.
        AppRun.waitFor("the accounts", () -> accounts.getAdapter().getCount() > 0);
        return family;
    }

    static String rows(Activity family) {
        return Consumer.rows((ListView) family.findViewById(R.id.lv_data));
    }

    /** Clicks a view of the account row that shows the phone. */
    static void clickInRow(Activity family, String phone, int id) {
        ListView accounts = family.findViewById(R.id.lv_data);
        // Each row is built fresh by the adapter, and the click goes to that detached view's
        // listener.
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            android.view.View row = accounts.getAdapter().getView(i, null, accounts);
            if (AppRun.texts(row).contains(phone)) {
                row.findViewById(id).performClick();
                return;
            }
        }
        // The failure message includes the current rows, so it shows what the list held instead.
        throw new AssertionError("no account " + phone + " in " + rows(family));
    }

    /** Saves on a change screen with the password, and hands its result back to the manage screen. */
    static void save(Activity manage, Activity change) {
        // The title bar's right action saves the change; the password popup it raises is filled
        // next.
        change.findViewById(R.id.layout_bar_right).performClick();
        Consumer.popupPassword(Consumer.PWD);
        // The change screen finishing marks the save as done; the toast is checked only after
        // that.
        AppRun.waitFor("the change to be saved", change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The change screen's result code and intent are handed to the manage screen by hand, so
        // it updates what it shows. The checks on the manage screen's texts below depend on this.
        shadowOf(manage).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
    }

    @Test
    public void openFamilyAccount() {
        String relative = "13915200202";
        Users.login(relative);
        // A master other than MASTER is used so that this list starts empty, which shows the
        // pay_btn_ll view waited for below.
        Consumer.payer("13915200210");
        Activity family = AppRun.menu(AppRun.home(), "亲情账户");
        assertTrue(family instanceof RelationShipPayActivity);
        AppRun.waitFor("the empty list", () -> family.findViewById(R.id.pay_btn_ll).isShown());
        Activity open = AppRun.tap(family, R.id.ok_btn);
        assertTrue(open instanceof OpenRelationShipAccountActivity);
        ((TextView) open.findViewById(R.id.edt_code)).setText(relative);
        open.findViewById(R.id.btn_submit).performClick();
        AppRun.tapInDialog("确定开通", 10);
        Activity second = AppRun.next(open);
        assertTrue(second instanceof OpenRelationShipAccountActivitySecond);
        ((TextView) second.findViewById(R.id.edt_monthamount)).setText("1000");
        ((TextView) second.findViewById(R.id.edt_amount)).setText("500");
        // The expiry is set 30 days ahead, in the future as the form requires.
        AppRun.pickDate(second.findViewById(R.id.ll_todate), "Datepickerdialog", inDays(30));
        ((CheckBox) second.findViewById(R.id.cb_check)).setChecked(true);
        second.findViewById(R.id.btn_submit).performClick();
        Consumer.popupPassword(Consumer.PWD);
        AppRun.waitFor("the account to open", second::isFinishing);
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());

        // A fresh list must show the relative's phone with both limits formatted to two decimals.
        String shown = rows(list());
        assertTrue(shown, shown.contains(relative) && shown.contains("500.00元") && shown.contains("1000.00"));
    }

    @Test
    public void changeLimitsAndTime() {
        Activity family = opened("13915200203");
        clickInRow(family, "13915200203", R.id.iv_setting);
        Activity manage = AppRun.next(family);
        assertTrue(manage instanceof ManageFamilyAccountActivity);

        // Only the monthly limit is typed. The single-limit screen is saved as it opens, and
        // afterwards both the manage screen and the list show 不限额 for it.
        Activity month = AppRun.tap(manage, R.id.ll_monthamount);
        assertTrue(month instanceof ChangeAmountActivity);
        ((TextView) month.findViewById(R.id.edt_amount)).setText("3000");
        save(manage, month);
        Activity single = AppRun.tap(manage, R.id.ll_amount);
        save(manage, single);
        Activity time = AppRun.tap(manage, R.id.ll_date);
        assertTrue(time instanceof ChangeTimeActivity);
        // A 60-day expiry, which the list row later shows as 61天.
        AppRun.pickDate(time.findViewById(R.id.ll_todate), "Datepickerdialog", inDays(60));
        save(manage, time);
        String shown = Consumer.texts(manage);
        assertTrue(shown, shown.contains("3000元") && shown.contains("不限额"));

        shown = rows(list());
        assertTrue(shown, shown.contains("3000.00") && shown.contains("不限额") && shown.contains("61天"));
    }

    @Test
    public void renameAndUnbind() {
        Activity family = opened("13915200204");
        clickInRow(family, "13915200204", R.id.iv_setnickname);
        // The nickname field lives in the latest dialog, found through Consumer.shown.
        AppRun.waitFor("the nickname dialog", () -> Consumer.shown(R.id.edt_nickname) != null);
        ((TextView) Consumer.shown(R.id.edt_nickname)).setText("妈妈");
        AppRun.tapInDialog("确定", 10);
        AppRun.waitFor("the new name", () -> rows(family).contains("妈妈"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        clickInRow(family, "13915200204", R.id.btn_del);
        AppRun.tapInDialog("确定", 10);
        // Waits until no row shows the relative's phone, then checks the unbind toast.
        AppRun.waitFor("the account to go", () -> !rows(family).contains("13915200204"));
        assertEquals("成功解除绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitsOutOfRangeAreRefused() {
        // Only the master is set up; the phone typed next was never logged in, so it is refused as
        // unregistered.
        Consumer.payer(MASTER);
        Activity open = AppRun.open(OpenRelationShipAccountActivity.class, null);
        ((TextView) open.findViewById(R.id.edt_code)).setText("13915200299");
        open.findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor("an unregistered phone refused", () -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));

        // The second opening screen is started straight with a phone extra, without the first
        // screen.
        Intent intent = new Intent(open, OpenRelationShipAccountActivitySecond.class).putExtra("phone", "13915200298");
        Activity second = AppRun.open(OpenRelationShipAccountActivitySecond.class, intent);
        TextView month = second.findViewById(R.id.edt_monthamount);
        TextView single = second.findViewById(R.id.edt_amount);
        month.setText("1000");
        // With the agreement box unchecked, the agreement toast comes before any amount check.
        second.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先阅读开通协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) second.findViewById(R.id.cb_check)).setChecked(true);
        // 50 and then 20001 lie just outside the monthly range of 100 to 20000 on each side.
        month.setText("50");
        second.findViewById(R.id.btn_submit).performClick();
        assertEquals("每月额度不能小于100元大于20000元", ShadowToast.getTextOfLatestToast());
        month.setText("20001");
        second.findViewById(R.id.btn_submit).performClick();
        assertEquals("每月额度不能小于100元大于20000元", ShadowToast.getTextOfLatestToast());
        month.setText("1000");
        // 2001 is just above the 2000 single-payment cap, with a valid monthly limit restored
        // first.
        single.setText("2001");
        second.findViewById(R.id.btn_submit).performClick();
        assertEquals("单笔额度不能大于2000元", ShadowToast.getTextOfLatestToast());
        single.setText("500");
        // An expiry two days back is refused even though both limits are valid.
        AppRun.pickDate(second.findViewById(R.id.ll_todate), "Datepickerdialog", inDays(-2));
        second.findViewById(R.id.btn_submit).performClick();
        assertEquals("失效时间不能小于当前时间", ShadowToast.getTextOfLatestToast());

        // 2000.01 is refused, so the single-payment cap is compared with its cents.
        Activity change = AppRun.open(ChangeAmountActivity.class, new Intent(open, ChangeAmountActivity.class).putExtra("edittype", "single"));
        ((TextView) change.findViewById(R.id.edt_amount)).setText("2000.01");
        change.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("单笔限额不能大于2000元", ShadowToast.getTextOfLatestToast());
        // 99 is just below the 100 monthly floor on the change screen.
        change = AppRun.open(ChangeAmountActivity.class, new Intent(open, ChangeAmountActivity.class).putExtra("edittype", "month"));
        ((TextView) change.findViewById(R.id.edt_amount)).setText("99");
        change.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("每月额度不能小于100元大于20000元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoneDecimalPointIsRefused() {
        Consumer.payer(MASTER);
        // Both edit types, and then the opening screen, must refuse an amount that is only a
        // decimal point, with the same toast.
        for (String type : new String[] {"single", "month"}) {
            Activity change = AppRun.open(ChangeAmountActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChangeAmountActivity.class).putExtra("edittype", type));
            ((TextView) change.findViewById(R.id.edt_amount)).setText(".");
            change.findViewById(R.id.layout_bar_right).performClick();
            assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        }
        Activity second = AppRun.open(OpenRelationShipAccountActivitySecond.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenRelationShipAccountActivitySecond.class).putExtra("phone", "13915200297"));
        ((TextView) second.findViewById(R.id.edt_monthamount)).setText(".");
        ((CheckBox) second.findViewById(R.id.cb_check)).setChecked(true);
        second.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
    }
}
