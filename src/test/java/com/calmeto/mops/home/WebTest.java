/*
 * Exercises the app's web screens without a web engine: the test reads the URL a WebView last
 * loaded from its Robolectric shadow and calls the page callbacks itself. call posts a JSON
 * message with endpoint, id and params to the "bridgeHandler" interface. It returns the script the
 * app loads in answer, javascript:bridge.bridge.onNativeCallback(id,status[,data]), where status 0
 * means done and 1 means refused. The tests cover user, location, navigation, sharing, payment,
 * login-gated and back calls on CommonWebActivity, plus the calls on the discount tab's
 * WebViewFragment.
 */
package com.calmeto.mops.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.javascript.JavaScriptInterface;
import com.calmeto.mops.manager.response.cardinsurance.PayCardInsuranceInfo;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.calmeto.mops.ui.fragment.WebViewFragment;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job A6: CommonWebActivity and the discount tab's WebViewFragment load the server's pages, and the page's calls to
 * the JS bridge (bridgeHandler.postMessage) run their actions and are answered through bridge.bridge.onNativeCallback.
 * There is no web engine here: the test calls the bridge as the page's script does and starts the page as the engine
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Test
    public void pageFromHomeLoadsAndItsScriptGetsTheUser() {
        UserData user = Users.login("13912000601");
        FrameworkActivity home = Home.open();
        Activity page = Home.tap(home, home.findViewById(R.id.layout_bk));
        assertTrue(page instanceof CommonWebActivity);
        WebView web = page.findViewById(R.id.webview);
        String url = ApiUrlConfig.getInstance().applyBankCardUrl;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // No engine loads the URL, so the page start is signalled by hand before the title and 刷新
        // are checked.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertTrue(Home.shown(page), Home.shown(page).contains("我要办卡 | 刷新"));

        // The id and token in the answer must match the UserData returned by Users.login.
        String answer = call(web, "User", 7, "{}");
        assertTrue(answer, answer.startsWith("javascript:bridge.bridge.onNativeCallback(7,0,{")
                && answer.contains("\"userID\":\"" + user.getUserId() + "\"") && answer.contains("\"token\":\"" + user.getTokenId() + "\""));
        // On CommonWebActivity, GoBack finishes the screen; on the discount tab, the same call is
        // refused and the home stays open.
        call(web, "GoBack", 8, "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksOnOwnPage() {
        FrameworkActivity home = Home.open();
        Activity page = Home.tap(home, home.findViewById(R.id.layout_bk));
        WebView web = page.findViewById(R.id.webview);
        // The current page is on another host; the app takes over a mailto link and opens it in a
        // new CommonWebActivity with the link as VALUE.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.paysite.example/page/help.html", null);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:service@paysite.example"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mailto:service@paysite.example", next.getStringExtra("VALUE"));
        // a link to the app's own site loads in place
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.memberapp.example/page/rights.html"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("https://www.memberapp.example/page/rights.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void scriptGetsLocationNavigationAndSharing() {
        Users.login("13912000602");
        FrameworkActivity home = Home.open();
        Activity page = Home.tap(home, home.findViewById(R.id.layout_bk));
        WebView web = page.findViewById(R.id.webview);

        String place = call(web, "Location", 1, "{}");
        // The located city and the city chosen on the home are reported as separate fields.
        assertTrue(place, place.startsWith("javascript:bridge.bridge.onNativeCallback(1,0,{") && place.contains("\"city\":\"北京市\"")
                && place.contains("\"selectedCity\":\"长沙市\""));

        // Navigation answers with no data and starts a geo: view intent built from the given
        // latitude and longitude.
        assertEquals("javascript:bridge.bridge.onNativeCallback(2,0)",
                call(web, "NavigateToLocation", 2, "{\"latitude\":\"28.2\",\"longitude\":\"112.9\",\"placemark\":\"五一广场\"}"));
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:28.2,112.9"));

        // The share link uses ApiUrlConfig's shareUrl; the first share opens the system chooser,
        // and an immediate repeat is refused with the reason 操作频繁.
        String link = "{\"url\":\"" + ApiUrlConfig.getInstance().shareUrl + "\",\"shareLevel\":\"1\"}";
        assertEquals("javascript:bridge.bridge.onNativeCallback(3,0)", call(web, "SendInvitation", 3, link));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
        assertEquals("javascript:bridge.bridge.onNativeCallback(4,1,{\"reason\":\"操作频繁\"})", call(web, "SendInvitation", 4, link));
    }

    @Test
    public void scriptCallsNeedingLoginAndUnknownCallsAreRefused() {
        FrameworkActivity home = Home.open();
        CommonWebActivity page = (CommonWebActivity) Home.tap(home, home.findViewById(R.id.layout_bk));
        WebView web = page.findViewById(R.id.webview);
        // Without a login, the User call is refused with a reason, and Pay is refused with no
        // data.
        assertEquals("javascript:bridge.bridge.onNativeCallback(1,1,{\"reason\":\"用户未登录\"})", call(web, "User", 1, "{}"));
        assertEquals("javascript:bridge.bridge.onNativeCallback(2,1)", call(web, "Pay", 2, "{}"));
        // Draw388 and CallNative with module login each make LoginActivity the next started
        // screen.
        call(web, "Draw388", 3, "{}");
        assertTrue(AppRun.next(page) instanceof LoginActivity);
        call(web, "CallNative", 4, "{\"module\":\"login\"}");
        assertTrue(AppRun.next(home) instanceof LoginActivity);

        Users.login("13912000603");
        // Once logged in, the Activity call finishes the page.
        call(web, "Activity", 5, "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void paymentAskedByPageReturnsToItsDestination() {
        Users.login("13912000604");
        FrameworkActivity home = Home.open();
        Activity page = Home.tap(home, home.findViewById(R.id.layout_bk));
        WebView web = page.findViewById(R.id.webview);
        String dest = System.getProperty("mops.server") + "page/bill.html";
        // A payment call starts ScanpayActivity for a result, with request code 4002, activity
        // type 1002 and the order id carried in a PayCardInsuranceInfo.
        call(web, "CallNative", 1, "{\"module\":\"payment\",\"params\":{\"appID\":\"A1\",\"orderID\":\"O1\",\"destUrl\":\"" + dest + "\"}}");
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScanpayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(4002, pay.requestCode);
        assertEquals(1002, pay.intent.getIntExtra("actvity_type", 0));
        assertEquals("O1", ((PayCardInsuranceInfo) pay.intent.getSerializableExtra("orderInfo")).getOrderId());
        // Returning result code 3001 for that request makes the page load the destUrl given in the
        // call.
        shadowOf(page).receiveResult(pay.intent, 3001, null);
        assertEquals(dest, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void discountTabLoadsServerPageWithItsFourActions() {
        FrameworkActivity home = Home.open();
        home.findViewById(R.id.rb_discount).performClick();
        AppRun.waitFor("the discount tab", () -> true);
        WebViewFragment tab = null;
        // The last WebViewFragment among the home's fragments is taken as the discount tab.
        for (Object fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebViewFragment) {
                tab = (WebViewFragment) fragment;
            }
        }
        WebView web = tab.webView.webView;
        // The tab appends #/?isShowTile=false to the discount URL it loads.
        assertEquals(ApiUrlConfig.getInstance().discountListUrl + "#/?isShowTile=false", shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:bridge.bridge.onNativeCallback(1,1,{\"reason\":\"用户未登录\"})", call(web, "User", 1, "{}"));
        assertEquals("javascript:bridge.bridge.onNativeCallback(2,1)", call(web, "GoBack", 2, "{}"));
        assertFalse(home.isFinishing());
    }

    /** Posts a call to the bridge as the page's script does, and gives the script the app ran in answer, if any. */
    private static String call(WebView web, String endpoint, int id, String params) {
        // The wait below compares with != against this string, so any new load, which stores a new
        // string, counts as the answer.
        String before = shadowOf(web).getLastLoadedUrl();
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("bridgeHandler");
        bridge.postMessage("{\"endpoint\":\"" + endpoint + "\",\"id\":" + id + ",\"params\":" + params + "}");
        int[] turns = {0};
        // Waits for a new load, or gives up after five turns for calls that answer nothing, in
        // which case the previous URL is returned unchanged.
        AppRun.waitFor("the answer to " + endpoint, () -> shadowOf(web).getLastLoadedUrl() != before || ++turns[0] > 5);
        return shadowOf(web).getLastLoadedUrl();
    }
}
