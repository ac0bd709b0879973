/*
 * Tests the comprehensive service menu. Each test sets up a merchant admin, then either walks from
 * the merchant tab through the service area list into the menu or opens the menu screen directly.
 * Entries are picked by list position: 6 for answer codes, 0 for a repair report, 4 for the report
 * search and 5 for inspection feedback. The tests check the forms' empty-input toasts, the answer
 * for a known and an unknown code, and that a report with one photo comes back from search with
 * its text, type and one image. They also check that feedback needs a remark before it is sent.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.merchant.AnswerCodeActivity;
import com.calmeto.mops.ui.activitys.merchant.ComprehensiveServiceActivity;
import com.calmeto.mops.ui.activitys.merchant.ComprehensiveServiceDetailActivity;
import com.calmeto.mops.ui.activitys.merchant.ComprehensiveServiceQueryActivity;
import com.calmeto.mops.ui.activitys.merchant.ComprehensiveServiceReportActivity;
import com.calmeto.mops.ui.activitys.merchant.MerchantCheckFeedbackActivity;
import com.calmeto.mops.widget.PickImgViewWithUpload;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job H11: the comprehensive service: answer codes, a repair report with a photo found again, an inspection feedback. */
@RunWith(RobolectricTestRunner.class)
public class ComprehensiveServiceTest {

    @Test
    public void answerCodeLookup() {
        Merchants.admin("13917001101", "13917001191", "J17服务店");
        Activity home = MerchantTabTest.merchantTab();
        AppRun.waitFor("merchant", () -> "J17服务店".equals(((TextView) home.findViewById(R.id.mchtinfo_title)).getText().toString()));
        ((GridView) home.findViewById(R.id.gv_merchantfunction)).performItemClick(null, 5, 5);
        Activity area = AppRun.follow(home);
        ((ListView) area.findViewById(R.id.lv_data)).performItemClick(null, 2, 2);
        ComprehensiveServiceActivity service = (ComprehensiveServiceActivity) AppRun.follow(area);
        ((ListView) service.findViewById(R.id.lv_data)).performItemClick(null, 6, 6);
        AnswerCodeActivity answer = (AnswerCodeActivity) AppRun.follow(service);
        // An empty code produces the "请输入应答码" toast.
        answer.findViewById(R.id.tv_query).performClick();
        assertEquals("请输入应答码", ShadowToast.getTextOfLatestToast());
        ((EditText) answer.findViewById(R.id.edt_code)).setText("51");
        answer.findViewById(R.id.tv_query).performClick();
        TextView mean = answer.findViewById(R.id.tv_code);
        // The lookup is asynchronous; the meaning fills in first, and the advice text is read only
        // after this wait.
        AppRun.waitFor("answer code", () -> "余额不足".equals(mean.getText().toString()));
        assertEquals("请持卡人查询余额", ((TextView) answer.findViewById(R.id.tv_pos)).getText().toString());
        ((EditText) answer.findViewById(R.id.edt_code)).setText("X9");
        answer.findViewById(R.id.tv_query).performClick();
        // For an unknown code the test waits for the failure toast, since it also arrives after
        // the query.
        AppRun.waitFor("unknown code", () -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void repairReportWithPhotoIsFoundAgain() {
        Merchants.admin("13917001102", "13917001191", "J17报修店");
        // The menu list is kept so the same screen can be used again after the report screen
        // closes.
        ComprehensiveServiceActivity service = AppRun.open(ComprehensiveServiceActivity.class, null);
        ListView menu = service.findViewById(R.id.lv_data);
        menu.performItemClick(null, 0, 0);
        ComprehensiveServiceReportActivity report = (ComprehensiveServiceReportActivity) AppRun.follow(service);
        report.findViewById(R.id.btn_submit).performClick();
        // Submitting the form with every field empty gives the empty-input toast.
        assertEquals("输入信息不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.edt_contact)).setText("周老板");
        ((EditText) report.findViewById(R.id.edt_phone)).setText("13917001102");
        ((EditText) report.findViewById(R.id.edt_reportcontent)).setText("收银机无法开机");
        // Screens.pickPhoto attaches one photo through the upload widget, and the detail later
        // shows it as its single image.
        Screens.pickPhoto(report, (PickImgViewWithUpload) report.findViewById(R.id.pick_img));
        report.findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor("report sent", report::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        menu.performItemClick(null, 4, 4);
        ComprehensiveServiceQueryActivity search = (ComprehensiveServiceQueryActivity) AppRun.follow(service);
        search.findViewById(R.id.layout_bar_right).performClick();
        // The search form lives in a popup window, found as the application's latest popup;
        // pressing search with its default settings lists the merchant's one report.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_search).performClick();
        ListView found = search.findViewById(R.id.lv_data);
        AppRun.waitFor("the report", () -> MerchantTxnTest.rows(found) == 1);
        found.performItemClick(null, 0, 0);
        ComprehensiveServiceDetailActivity detail = (ComprehensiveServiceDetailActivity) AppRun.follow(search);
        assertEquals("收银机无法开机", ((TextView) detail.findViewById(R.id.tv_des)).getText().toString());
        // A report sent from menu entry 0 is shown with service type "机具维护".
        assertEquals("机具维护", ((TextView) detail.findViewById(R.id.tv_servicetype)).getText().toString());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_img)).getChildCount());
    }

    @Test
    public void inspectionFeedbackNeedsNameAndRemark() {
        Merchants.admin("13917001103", "13917001191", "J17巡检反馈店");
        ComprehensiveServiceActivity service = AppRun.open(ComprehensiveServiceActivity.class, null);
        ((ListView) service.findViewById(R.id.lv_data)).performItemClick(null, 5, 5);
        MerchantCheckFeedbackActivity feedback = (MerchantCheckFeedbackActivity) AppRun.follow(service);
        ((EditText) feedback.findViewById(R.id.edt_contact)).setText("吴巡检");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Only the contact is filled, so the empty-input toast still appears.
        assertEquals("输入信息不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.edt_reportcontent)).setText("门店整洁，机具正常");
        ((ViewGroup) feedback.findViewById(R.id.starView)).getChildAt(3).performClick();
        feedback.findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor("feedback sent", feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
