/*
 * Exercises the traffic-fine screens. One test queries a registered car's fines, goes through the
 * detail, notice and ruling, picks a bank card and hands off to the external payment control.
 * Another pays a fine by its decision number, and a third checks the refusals when no car is
 * registered or the time is outside accepting hours. Before each test, the payment app's activity
 * is registered with the shadow package manager so the app can start it, and the clock moves to
 * ten o'clock. The zone returned then is reinstalled after each test. Both payment tests share
 * payControl to check the intent the screen started.
 */
package com.calmeto.mops.perks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.home.ViolationAwardActivity;
import com.calmeto.mops.ui.activitys.home.ViolationCarListActivity;
import com.calmeto.mops.ui.activitys.home.ViolationDetailActivity;
import com.calmeto.mops.ui.activitys.home.ViolationNoticeActivity;
import com.calmeto.mops.ui.activitys.home.ViolationPayActivity;
import com.calmeto.mops.ui.activitys.home.ViolationPayDetailActivity;
import com.calmeto.mops.ui.activitys.home.ViolationQueryActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.activitys.mycarinfo.AddCarActivity;
import com.datayp.android.mpos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/**
 * Job G2: traffic fines: query a car's fines, accept the notice and the ruling of a camera-caught one and pay it with
 * a card through the UnionPay payment control; pay a fine by its decision number; the checks on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolationTest {

    /**
     * The zone Perks.clockAt returned in setUp, which clockBack and fineChecks reinstall as the
     * default.
     */
    private TimeZone zone;

    @Before
    public void unionPayInstalled() {
        // the UnionPay payment control is an app of its own on the phone
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity"));
        // Ten o'clock lies inside the 8:00-20:30 accepting hours that fineChecks shows the app
        // enforcing.
        zone = Perks.clockAt(10);
    }

    @After
    public void clockBack() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void acceptNoticeAndRulingThenPayFine() {
        UserData user = Users.login("13916000071");
        Perks.card(user, "6222021234567890071");
        Perks.car(user, "湘A10071");
        Activity home = AppRun.home();
        Activity cars = AppRun.menu(home, "违法查询");
        assertTrue(cars instanceof ViolationCarListActivity);
        AppRun.clickRow(cars.findViewById(R.id.mListView), "A·10071");
        Activity query = AppRun.next(cars);
        assertTrue(query instanceof ViolationQueryActivity);
        ListView fines = query.findViewById(R.id.lv_data);
        // The car's three fines load from the server, so the rows are polled for instead of read
        // at once.
        AppRun.waitFor("the fines", () -> Perks.rows(fines) == 3);
        assertTrue(Perks.shown(query), Perks.shown(query).contains("450"));

        AppRun.clickRow(fines, "机动车超过规定时速");
        Activity detail = AppRun.next(query);
        assertTrue(detail instanceof ViolationDetailActivity);
        // Each tap returns the activity the button started, so the flow detail → notice → ruling →
        // card picker is followed one screen at a time.
        Activity notice = AppRun.tap(detail, R.id.btn_submit);
        assertTrue(notice instanceof ViolationNoticeActivity);
        assertTrue(Perks.shown(notice), Perks.shown(notice).contains("湘A10071"));
        Activity award = AppRun.tap(notice, R.id.btn_accept);
        assertTrue(award instanceof ViolationAwardActivity);
        assertTrue(Perks.shown(award), Perks.shown(award).contains("100"));

        Activity picker = AppRun.tap(award, R.id.btn_yes);
        assertTrue(picker instanceof MyBankCardActivity);
        AppRun.clickRow(picker.findViewById(R.id.lv_data), "0071");
        // Delivers the picker's chosen card back to the ruling screen; payControl then expects the
        // payment control to have been started from that screen.
        Perks.returnResult(picker, award);
        Intent pay = payControl(award);
        // The payment app does not run here, so its success answer is delivered by hand as the
        // result for the intent the screen started. The toast includes a trailing space and must
        // match exactly.
        shadowOf(award).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功 ", ShadowToast.getTextOfLatestToast());

        // the paid fine is off the car's list
        Activity again = AppRun.open(ViolationQueryActivity.class, query.getIntent());
        ListView left = again.findViewById(R.id.lv_data);
        // Reopening the query with the same intent fetches the car's fines afresh, and the paid
        // one is gone, leaving two of the three.
        AppRun.waitFor("the fines left", () -> Perks.rows(left) == 2);
    }

    @Test
    public void payFineByDecisionNumber() {
        UserData user = Users.login("13916000072");
        Perks.card(user, "6222021234567890072");
        Perks.car(user, "湘A10072");
        Activity home = AppRun.home();
        Activity byNumber = AppRun.menu(home, "违法缴费");
        assertTrue(byNumber instanceof ViolationPayActivity);
        // The decision number goes into the field the screen reads on submit.
        Perks.type(byNumber, R.id.edt_code, "A100720001");
        Activity detail = AppRun.tap(byNumber, R.id.btn_submit);
        assertTrue(detail instanceof ViolationPayDetailActivity);
        assertTrue(Perks.shown(detail), Perks.shown(detail).contains("机动车违反禁令标志指示"));
        Activity picker = AppRun.tap(detail, R.id.btn_submit);
        AppRun.clickRow(picker.findViewById(R.id.lv_data), "0072");
        Perks.returnResult(picker, detail);
        Intent pay = payControl(detail);
        shadowOf(detail).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功 ", ShadowToast.getTextOfLatestToast());

        // paid: the decision number finds nothing to pay any more
        byNumber.findViewById(R.id.btn_submit).performClick();
        // Submitting the same number again on the first screen asks the server once more, and a
        // paid fine is no longer found.
        AppRun.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast().contains("未查询到"));
    }

    @Test
    public void fineChecks() {
        UserData user = Users.login("13916000073");
        Activity home = AppRun.home();
        // no car: from the menu and as the home banner opens the query
        AppRun.menu(home, "违法查询");
        // With no car registered, the menu item shows only this hint instead of the car list.
        AppRun.waitFor("the hint", () -> "请先注册车辆".equals(ShadowToast.getTextOfLatestToast()));
        // With a bare intent, the screen shows the hint again and starts the add-car screen next.
        Activity banner = AppRun.open(ViolationQueryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViolationQueryActivity.class));
        assertEquals("请先注册车辆", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.next(banner) instanceof AddCarActivity);

        // out of the accepting hours the fine is not taken
        Perks.car(user, "湘A10073");
        Activity cars = AppRun.menu(home, "违法查询");
        AppRun.clickRow(cars.findViewById(R.id.mListView), "A·10073");
        Activity query = AppRun.next(cars);
        AppRun.clickRow(query.findViewById(R.id.lv_data), "机动车违反规定停放");
        Activity detail = AppRun.next(query);
        // Reinstalls the zone saved in setUp before moving the clock again. The clock then goes to
        // 22:00, past the 20:30 close, so submitting is refused with the hours message.
        TimeZone.setDefault(zone);
        Perks.clockAt(22);
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("系统仅在8:00-20:30受理违法缴费", ShadowToast.getTextOfLatestToast());
    }

    /** The UnionPay payment control the screen started with the fine's transaction number. */
    private static Intent payControl(Activity from) {
        // The screen shows this toast when it starts the payment control, so waiting for it means
        // the intent has been issued before it is read.
        AppRun.waitFor("the payment control", () -> "跳转支付界面".equals(ShadowToast.getTextOfLatestToast()));
        Intent pay = shadowOf(from).getNextStartedActivity();
        assertEquals("com.unionpay.uppay", pay.getComponent().getPackageName());
        // The transaction number must consist only of word characters; on failure, the message
        // shows the number given.
        assertTrue(pay.getStringExtra("tn"), pay.getStringExtra("tn").matches("\\w+"));
        return pay;
    }
}
