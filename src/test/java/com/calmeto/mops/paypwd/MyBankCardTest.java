/*
 * Tests the card list from the account tab and as a card picker. longPress finds the row whose
 * texts contain a bank name, long-presses it through the list's listener and taps an entry in the
 * menu dialog. One test moves the default to the second card and unbinds the first, awaiting each
 * through a toast and the reloaded list. The other opens the list from the parking screen and
 * checks the picked card's masked number there.
 */
package com.calmeto.mops.paypwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.member.AirportParkingActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job D1: my cards from the account tab (list, default, unbind), and the same screen as a card picker. */
@RunWith(RobolectricTestRunner.class)
public class MyBankCardTest {

    /** Long-presses the card row holding the text and picks the menu entry. */
    static void longPress(ListView list, String card, String entry) {
        // Rows are built through the adapter rather than read from the screen, so rows off screen
        // are searched too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains(card)) {
                // The listener is called directly, with the row's position passed as both position
                // and id.
                list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
                Dialog menu = ShadowDialog.getLatestDialog();
                // The menu's entries are the first child of the dialog's content, a list whose row
                // is then clicked by its text.
                ListView entries = (ListView) ((android.view.ViewGroup) menu.findViewById(R.id.dlg_content)).getChildAt(0);
                AppRun.clickRow(entries, entry);
                return;
            }
        }
        // The message lists every row, so a failure shows what the list held.
        throw new AssertionError("no card " + card + " in " + Paypwd.rows(list));
    }

    @Test
    public void listsSetsDefaultAndUnbinds() {
        String phone = "13914000201";
        UserData user = Users.login(phone);
        Paypwd.card(user, "622202" + phone + "01");
        Paypwd.card(user, "621700" + phone + "02");
        Activity cards = Paypwd.account(R.id.rl_mybankcard);
        assertTrue(cards instanceof MyBankCardActivity);
        ListView list = cards.findViewById(R.id.lv_data);
        AppRun.waitFor("the cards", () -> list.getAdapter().getCount() == 2);
        // The first card bound is the default and is listed first.
        assertTrue(Paypwd.rows(list), Paypwd.rows(list).startsWith("工商银行 | 默认"));

        longPress(list, "建设银行", "设置默认");
        AppRun.waitFor("the default set", () -> "已设置默认卡".equals(ShadowToast.getTextOfLatestToast()));
        // Once the default moves, the reloaded list puts the new default on top.
        AppRun.waitFor("the list reloaded", () -> Paypwd.rows(list).startsWith("建设银行 | 默认"));

        longPress(list, "工商银行", "取消绑定");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("确定解除绑定吗？"));
        // Unbinding asks for confirmation; only this button sends the request.
        confirm.findViewById(R.id.btn_sub).performClick();
        AppRun.waitFor("the card unbound", () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.waitFor("the list reloaded", () -> list.getAdapter().getCount() == 1);
        assertTrue(Paypwd.rows(list).startsWith("建设银行"));
    }

    @Test
    public void picksCardForPayScreen() {
        String phone = "13914000202";
        UserData user = Users.login(phone);
        Paypwd.card(user, "622202" + phone + "01");
        Activity parking = Paypwd.moreMenu(AppRun.home(), "机场停车");
        assertTrue(parking instanceof AirportParkingActivity);
        Activity picker = AppRun.tap(parking, R.id.query_lyt);
        assertTrue(picker instanceof MyBankCardActivity);
        ListView list = picker.findViewById(R.id.lv_data);
        AppRun.clickRow(list, "工商银行");
        assertTrue(picker.isFinishing());
        AppRun.back(picker, parking);
        // The parking screen shows the picked card masked, keeping its first six and last four
        // digits.
        assertEquals("622202*********0201", Paypwd.text(parking, R.id.cardNo));
    }
}
