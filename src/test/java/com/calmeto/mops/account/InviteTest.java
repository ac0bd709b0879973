/*
 * Checks the two invite paths from the account tab. sharesInvitePage checks that the web screen
 * gets and loads the expected invite URL. It fetches that page over HTTP to see that it names the
 * SendInvitation endpoint, then posts the same call into the page's JavaScript bridge. That should
 * start a chooser around an ACTION_SEND that carries the URL. invitationQrFromMenu goes from the
 * home grid's "全部" screen to the invitation screen and decodes its QR image.
 */
package com.calmeto.mops.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.javascript.JavaScriptInterface;
import com.calmeto.mops.testing.Album;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.account.InvitationActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job B13: the invite page from the account tab shares through the share stand-in; the invite menu's QR code. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void sharesInvitePage() throws Exception {
        String phone = "13913009001";
        Users.login(phone);
        Activity home = Account.accountTab();
        Activity web = AppRun.tap(home, R.id.ll_share);
        assertTrue(web instanceof CommonWebActivity);
        // The expected URL holds the share base, the phone, and the phone encrypted with
        // CryptoUtil; it must equal both the VALUE extra and the WebView's last loaded URL.
        String url = ApiUrlConfig.getInstance().shareUrl + "?phone=" + phone + "&data="
                + CryptoUtil.encrypt(phone, "YOUR_16_BYTE_KEY");
        assertEquals(url, web.getIntent().getStringExtra("VALUE"));
        WebView view = ((com.calmeto.mops.widget.RefreshWebView) web.findViewById(R.id.mRefreshWebView)).getWebView();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // the page the server serves asks the app to share itself
        String page;
        // The shadow WebView only records what it loads, so the test fetches the page itself to
        // check its content.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("SendInvitation"));
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(view).getJavascriptInterface("bridgeHandler");
        // The message posted to bridgeHandler has the same shape the page uses: endpoint, a call
        // id, and params with the URL and shareLevel.
        bridge.postMessage("{\"endpoint\":\"SendInvitation\",\"id\":1,\"params\":{\"url\":\"" + url + "\",\"shareLevel\":\"1\"}}");
        Intent chooser = Account.started(web);
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitationQrFromMenu() throws Exception {
        Users.login("13913009002");
        Activity home = Account.accountTab();
        home.findViewById(R.id.rb_home).performClick();
        // clickRow picks the grid row by its text.
        AppRun.clickRow(home.findViewById(R.id.home_grideview), "全部");
        Activity all = AppRun.next(home);
        AppRun.clickRow(all.findViewById(R.id.gridview_more), "邀请有礼");
        Activity invite = AppRun.next(all);
        assertTrue(invite instanceof InvitationActivity);

        String text = Album.readQr(invite.findViewById(R.id.image));
        // The QR encodes the app's download page address.
        assertEquals("https://www.app-download.example/gateway/page/download.html", text);
    }
}
