/*
 * Runs one car's life through the account tab under Robolectric: the list starts empty, a form
 * missing only the plate is refused, a full one is added, shown in the list and in its details,
 * then deleted after a confirm dialog. Each screen is taken from the one before it with AppRun,
 * and after each finished screen Perks.back pauses and resumes the list screen before its contents
 * are polled again.
 */
package com.calmeto.mops.perks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.mycarinfo.AddCarActivity;
import com.calmeto.mops.ui.activitys.mycarinfo.MyCarInfoActivity;
import com.calmeto.mops.ui.activitys.mycarinfo.MyCarInfoListActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job G1: my cars from the account tab: add a car (an empty plate is refused), see its details, delete it. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {

    @Test
    public void addShowAndDeleteCar() {
        Activity home = AppRun.home("13916000061");
        Activity cars = Perks.tab(home, R.id.rb_account, R.id.rl_mycarinfo);
        assertTrue(cars instanceof MyCarInfoListActivity);
        // The add-car link being visible is the list's empty state, checked at the start and again
        // after the delete.
        AppRun.waitFor("no car yet", () -> cars.findViewById(R.id.tv_addcard).getVisibility() == View.VISIBLE);

        Activity add = AppRun.tap(cars, R.id.tv_addcard);
        assertTrue(add instanceof AddCarActivity);
        Perks.type(add, R.id.edt_engineeno, "E123456");
        Perks.type(add, R.id.edt_name, "张三");
        Perks.type(add, R.id.edt_licenceno, "430102199001011234");
        Perks.type(add, R.id.tv_cartype, "小型车");
        Perks.type(add, R.id.edt_licencearea, "湖南省外");
        // Every field but the plate is filled, so this refusal is for the plate alone, and the
        // screen stays open.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        Perks.type(add, R.id.edt_carno, "A12345");
        add.findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor("the car to be added", add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        Perks.back(add, cars);
        ListView list = cars.findViewById(R.id.mListView);
        AppRun.waitFor("the car in the list", () -> Perks.rows(list) == 1);
        // The list writes the plate as 湘 plus A·12345 with a middle dot, while the detail screen
        // below shows 湘A12345 without it; the row text doubles as the failure message.
        assertTrue(Perks.row(list, 0), Perks.row(list, 0).contains("湘") && Perks.row(list, 0).contains("A·12345"));
        AppRun.clickRow(list, "A·12345");
        Activity car = AppRun.next(cars);
        assertTrue(car instanceof MyCarInfoActivity);
        AppRun.waitFor("the car's details", () -> Perks.shown(car).contains("湘A12345"));
        assertTrue(Perks.shown(car), Perks.shown(car).contains("E123456") && Perks.shown(car).contains("张三"));

        car.findViewById(R.id.btn_del).performClick();
        // Deleting asks first; btn_sub on the dialog that shows this text confirms it.
        Dialog confirm = Perks.dialog("确定删除吗？");
        confirm.findViewById(R.id.btn_sub).performClick();
        AppRun.waitFor("the car to be deleted", car::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Perks.back(car, cars);
        AppRun.waitFor("no car left", () -> cars.findViewById(R.id.tv_addcard).getVisibility() == View.VISIBLE);
    }
}
