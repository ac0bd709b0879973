/*
 * Walks one invoice title through the home menu's 发票管家 entry under Robolectric: the list starts
 * empty, a personal title with only a name is refused for the starred fields, one with the phone
 * is added, opened as a QR screen, edited through the list's manage mode and deleted after a
 * confirm dialog. After each finished form the list screen is resumed with Perks.back and then
 * polled, and rows are read through Perks.rows and Perks.row, which leave out header views.
 */
package com.calmeto.mops.perks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.invoice.AddInvoiceActivity;
import com.calmeto.mops.ui.activitys.invoice.EditInvoiceInfoActivity;
import com.calmeto.mops.ui.activitys.invoice.InvoiceManagerListAcitvity;
import com.calmeto.mops.ui.activitys.invoice.InvoiceStatusDisplayActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job F6: invoice titles from the home menu: add, show as QR, edit, delete; starred fields are required. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Test
    public void addShowEditAndDeleteInvoiceTitle() {
        Activity home = AppRun.home("13916000051");
        Activity invoices = AppRun.menu(home, "发票管家");
        assertTrue(invoices instanceof InvoiceManagerListAcitvity);
        // empty_ll is the list's empty state, checked at the start and after the delete.
        AppRun.waitFor("the empty list", () -> invoices.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);

        Activity add = AppRun.tap(invoices, R.id.addInvoiceBtn);
        assertTrue(add instanceof AddInvoiceActivity);
        // radio1 hides the invoiceno row, so that field is not among the ones to fill here.
        add.findViewById(R.id.radio1).performClick();
        assertEquals(View.GONE, add.findViewById(R.id.rl_invoiceno).getVisibility());
        Perks.type(add, R.id.invoiceName, "张三");
        // A name alone is refused because the phone is starred too; the screen stays open.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("*号内容不能为空", ShadowToast.getTextOfLatestToast());
        Perks.type(add, R.id.invoicemobilephone, "13916000051");
        add.findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor("the title to be added", add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        Perks.back(add, invoices);
        ListView list = invoices.findViewById(R.id.mLoadingMoreListView);
        // Perks.back has resumed the list; the title appears once it has reloaded to one row.
        AppRun.waitFor("the title in the list", () -> Perks.rows(list) == 1 && Perks.row(list, 0).contains("张三"));
        AppRun.clickRow(list, "张三");
        Activity qr = AppRun.next(invoices);
        assertTrue(qr instanceof InvoiceStatusDisplayActivity);
        assertTrue(Perks.shown(qr), Perks.shown(qr).contains("个人"));
        // The QR image must be a BitmapDrawable holding a bitmap; any other drawable fails the
        // casts.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_code)).getDrawable()).getBitmap());

        // 管理: edit the title, then delete it
        invoices.findViewById(R.id.layout_bar_right).performClick();
        // getView takes adapter positions, which count header views, so the first data row is at
        // getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        Activity edit = AppRun.tap(invoices, row.findViewById(R.id.edit));
        assertTrue(edit instanceof EditInvoiceInfoActivity);
        // Clearing the phone on the edit form brings back the required-field refusal.
        Perks.type(edit, R.id.invoicemobilephone, "");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("*号内容不能为空", ShadowToast.getTextOfLatestToast());
        Perks.type(edit, R.id.invoicemobilephone, "13916000051");
        Perks.type(edit, R.id.invoiceName, "张三丰");
        edit.findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor("the edit", edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        Perks.back(edit, invoices);
        AppRun.waitFor("the new title", () -> Perks.rows(list) == 1 && Perks.row(list, 0).contains("张三丰"));

        // The row view is built again from the adapter, not reused from before the edit.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.delete).performClick();
        Dialog confirm = Perks.dialog("确定删除吗？");
        confirm.findViewById(R.id.btn_sub).performClick();
        AppRun.waitFor("the empty list", () -> invoices.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
    }
}
