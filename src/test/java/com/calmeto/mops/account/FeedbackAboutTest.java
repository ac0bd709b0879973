/*
 * Robolectric tests for the feedback and about screens reached from the account tab. sendsFeedback
 * checks the empty-input toast, sends text, then looks for the reply row in the message list.
 * aboutChecksForUpdates checks the version label and both outcomes of the update check, changing
 * the server's appVersion data and restoring it afterwards.
 */
package com.calmeto.mops.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.AboutMeActivity;
import com.calmeto.mops.ui.activitys.UserFeedbackActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job B12: feedback, and the about screen with its update check (no update, and an update offered). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest {

    @Test
    public void sendsFeedback() {
        Users.login("13913008001");
        Activity feedback = AppRun.tap(Account.accountTab(), R.id.ll_feedback);
        assertTrue(feedback instanceof UserFeedbackActivity);
        // Submitting with the field empty only shows a toast and leaves the screen open.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        Account.type(feedback, R.id.edt_feedback, "付款码页面希望能调亮屏幕");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the server accepts the feedback.
        AppRun.waitFor("the feedback sent", feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the platform answers it in the message centre
        ListView types = MessagesTest.messages().findViewById(R.id.mListView);
        // Builds the row that MessagesTest.row finds for the system-message type and checks that
        // its texts include the feedback entry.
        assertTrue(AppRun.texts(types.getAdapter().getView(MessagesTest.row(types, "系统消息"), null, types)).contains("意见反馈"));
    }

    @Test
    public void aboutChecksForUpdates() {
        Users.login("13913008002");
        Activity about = AppRun.tap(Account.accountTab(), R.id.ll_aboutus);
        assertTrue(about instanceof AboutMeActivity);
        assertEquals("当前版本1.0", ((TextView) about.findViewById(R.id.version_no)).getText().toString());
        about.findViewById(R.id.check_version).performClick();
        AppRun.waitFor("no update", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Restored in finally, so later checks against the same server see no update.
        String latest = "{\"appName\":\"天天掌柜\",\"appVersionCode\":\"0\",\"forceUpdate\":\"0\",\"description\":\"当前已是最新版本\",\"appUpgradeURL\":\"\"}";
        // An appVersionCode higher than in the restored data makes the check offer an update.
        AppRun.server().putData("appVersion", "{\"appName\":\"天天掌柜\",\"appVersionCode\":\"2\",\"forceUpdate\":\"0\","
                + "\"description\":\"新增付款码亮度调节\",\"appUpgradeURL\":\"{host}page/download.html\"}");
        try {
            about.findViewById(R.id.check_version).performClick();
            // Waits until the latest dialog is the offer, recognised by its update_msg view, and
            // not some other dialog.
            AppRun.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.update_msg) != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("新增付款码亮度调节", ((TextView) offer.findViewById(R.id.update_msg)).getText().toString());
            // Cancel must dismiss the offer.
            offer.findViewById(R.id.cancel).performClick();
            assertFalse(offer.isShowing());
        } finally {
            AppRun.server().putData("appVersion", latest);
        }
    }
}
