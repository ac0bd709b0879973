/*
 * Tests dispute handling. The first test walks from the merchant tab to the dispute screen and
 * steps the refund form through each of its checks in turn: amount, serial number, details, photo
 * and a six-character minimum. It then submits the form, finds the refund through the search popup
 * filtered by query type, opens its photo full size and fetches the image URL. The second test
 * posts a query request straight to the server, answers it from its row in the request list, and
 * reopens the list to see it empty.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.BigImageActivity;
import com.calmeto.mops.ui.activitys.merchant.ComprehensiveServiceQueryActivity;
import com.calmeto.mops.ui.activitys.merchant.ErrorhandlingActivity;
import com.calmeto.mops.ui.activitys.merchant.error.handling.ErrorHandlingDetailActivity;
import com.calmeto.mops.ui.activitys.merchant.error.handling.ErrorHandlingQueryActivity;
import com.calmeto.mops.ui.activitys.merchant.error.handling.ErrorHandlingQureyRequestActivity;
import com.calmeto.mops.ui.activitys.merchant.error.handling.InitiateRefundActivity;
import com.calmeto.mops.widget.PickImgViewWithUpload;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job H10: disputes: a refund started with its photo and found again, and a query request answered. */
@RunWith(RobolectricTestRunner.class)
public class DisputeTest {

    @Test
    public void refundWithPhotoIsSubmittedAndFound() throws Exception {
        Merchants.admin("13917001001", "13917001091", "J17差错店");
        Activity home = MerchantTabTest.merchantTab();
        AppRun.waitFor("merchant", () -> "J17差错店".equals(((TextView) home.findViewById(R.id.mchtinfo_title)).getText().toString()));
        ((GridView) home.findViewById(R.id.gv_merchantfunction)).performItemClick(null, 5, 5);
        Activity area = AppRun.follow(home);
        ((ListView) area.findViewById(R.id.lv_data)).performItemClick(null, 1, 1);
        ErrorhandlingActivity disputes = (ErrorhandlingActivity) AppRun.follow(area);
        disputes.findViewById(R.id.ll_refund).performClick();
        InitiateRefundActivity refund = (InitiateRefundActivity) AppRun.follow(disputes);
        View submit = refund.findViewById(R.id.submit_btn);
        EditText details = refund.findViewById(R.id.refund_details_edit);
        submit.performClick();
        // Each submit shows only one toast, for the next missing field, so the fields are filled
        // one at a time in that order.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.error_amount)).setText("10.00");
        submit.performClick();
        assertEquals("请输入交易流水号", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.transaction_number)).setText("20240101000001");
        submit.performClick();
        assertEquals("请说明退款详情", ShadowToast.getTextOfLatestToast());
        details.setText("退货");
        submit.performClick();
        // "退货" is not empty, so the details check passes, and the photo check comes before the
        // length check.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        Screens.pickPhoto(refund, (PickImgViewWithUpload) refund.findViewById(R.id.pick_img));
        submit.performClick();
        // With a photo attached the length rule applies: "退货" has two characters, under six, while
        // "顾客要求整单退货" has eight.
        assertEquals("退款详情小于6个字", ShadowToast.getTextOfLatestToast());
        details.setText("顾客要求整单退货");
        submit.performClick();
        AppRun.waitFor("refund submitted", refund::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        disputes.findViewById(R.id.ll_errordeal).performClick();
        ComprehensiveServiceQueryActivity search = (ComprehensiveServiceQueryActivity) AppRun.follow(disputes);
        search.findViewById(R.id.layout_bar_right).performClick();
        View query = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        query.findViewById(R.id.tv_querytype).performClick();
        Dialog types = Screens.dialog();
        ((ListView) ((ViewGroup) types.findViewById(R.id.dlg_content)).getChildAt(0)).performItemClick(null, 3, 3);
        query.findViewById(R.id.btn_search).performClick();
        ListView found = search.findViewById(R.id.lv_data);
        AppRun.waitFor("the refund", () -> MerchantTxnTest.rows(found) == 1);
        found.performItemClick(null, 0, 0);
        ErrorHandlingDetailActivity detail = (ErrorHandlingDetailActivity) AppRun.follow(search);
        assertEquals("20240101000001", ((TextView) detail.findViewById(R.id.txn_id)).getText().toString());
        assertEquals("退货", ((TextView) detail.findViewById(R.id.error_type)).getText().toString());
        ViewGroup photos = detail.findViewById(R.id.ll_img);
        assertEquals(1, photos.getChildCount());
        photos.getChildAt(0).performClick();
        BigImageActivity big = (BigImageActivity) AppRun.follow(detail);
        String url = big.getIntent().getStringExtra("imageinfo");
        // The image URL must contain "external-blob" exactly once; for example "a/external-blob/x"
        // splits into 2 parts, and 2 minus 1 is 1.
        assertEquals(1, url.split("external-blob").length - 1);
        // The URL must answer HTTP 200, so the uploaded photo can actually be fetched.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void queryRequestNeedsSixCharactersAndIsAnswered() {
        UserData admin = Merchants.admin("13917001002", "13917001091", "J17查询店");
        // The request is posted directly with error type "OSS-ERROR-Q" and shows up in the
        // merchant's open query requests without any UI step.
        Users.post("errorHandle/add", "{\"errorType\":\"OSS-ERROR-Q\",\"txnId\":\"20240101000002\",\"errorAmount\":\"12.00\","
                + "\"description\":\"请提供该笔交易的签购单\"}", admin.getTokenId());
        ErrorhandlingActivity disputes = AppRun.open(ErrorhandlingActivity.class, null);
        disputes.findViewById(R.id.ll_query).performClick();
        ErrorHandlingQueryActivity requests = (ErrorHandlingQueryActivity) AppRun.follow(disputes);
        ListView list = requests.findViewById(R.id.error_handling_list);
        AppRun.waitFor("the query request", () -> MerchantTxnTest.rows(list) == 1);
        // The row view is built from the adapter, so its button can be clicked without laying out
        // the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("请提供该笔交易的签购单", ((TextView) row.findViewById(R.id.error_handling_content)).getText().toString());
        row.findViewById(R.id.request_btn).performClick();
        ErrorHandlingQureyRequestActivity reply = (ErrorHandlingQureyRequestActivity) AppRun.follow(requests);
        EditText text = reply.findViewById(R.id.refund_details_edit);
        text.setText("已寄出");
        reply.findViewById(R.id.submit_btn).performClick();
        // The reply form applies the same six-character rule and message as the refund form; "已寄出"
        // has only three characters.
        assertEquals("退款详情小于6个字", ShadowToast.getTextOfLatestToast());
        text.setText("签购单已快递寄出");
        reply.findViewById(R.id.submit_btn).performClick();
        AppRun.waitFor("answer sent", reply::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        ErrorHandlingQueryActivity again = AppRun.open(ErrorHandlingQueryActivity.class, requests.getIntent());
        ListView left = again.findViewById(R.id.error_handling_list);
        // The reopened list may have no adapter until its load ends, so the wait checks for an
        // adapter first and then for zero rows.
        AppRun.waitFor("no open requests", () -> left.getAdapter() != null && MerchantTxnTest.rows(left) == 0);
    }
}
