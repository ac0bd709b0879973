/*
 * Hosts a refreshable web view that loads the URL from the VALUE extra and exposes native actions
 * to page scripts through a JavaScript bridge. Each page start sorts the new URL into own-site,
 * auth-flow and trustedUrl cases, which decide the top bar's back button, title and refresh
 * button. The page stays hidden until shortly after it finishes loading. Back presses go through
 * goBack, which steps back through web history except on auth pages. Results from other screens
 * can reload from the DES_URL extra or close this screen, and every result is also passed on to
 * the share SDK.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.datayp.android.mpos.R;
import com.umeng.socialize.UMShareAPI;
import com.calmeto.mops.manager.javascript.JavaScriptProvider;
import com.calmeto.mops.manager.javascript.handlers.CloseWindowJsHandler;
import com.calmeto.mops.manager.javascript.handlers.CouponActivityJsHandler;
import com.calmeto.mops.manager.javascript.handlers.LocationJsHandler;
import com.calmeto.mops.manager.javascript.handlers.MapNavigationJsHandler;
import com.calmeto.mops.manager.javascript.handlers.ShareJsHandler;
import com.calmeto.mops.manager.javascript.handlers.UserInfoJsHandler;
import com.calmeto.mops.manager.javascript.handlers.WebNavigationJsHandler;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.RefreshWebView;

/**
 * 承载显示网页的Activity
 */
public class CommonWebActivity extends BaseActivity {


    /**
     * WebView
     */
    RefreshWebView webView;
    /**
     * 请求网页的URL
     */
    private String url;
    /**
     * Created by registerJsBridge; goBack clears its actions map when the screen closes from the
     * first history entry.
     */
    private JavaScriptProvider bridge;
    boolean canPullRefresh = false;
    /**
     * Set true when a page finishes and false at the next page start; the refresh button acts only
     * while it is true, so a refresh cannot fire mid-load.
     */
    boolean loading = false;
    private String currentUrl;
    /**
     * True for any off-site page. On own-site pages it is true only when the url field, not the
     * page now starting, contains one of two fixed auth addresses.
     */
    private boolean trustedUrl;
    private Handler handler = new Handler();
    private boolean ownSite;
    /**
     * Set at each page start when the URL contains one of three fixed auth addresses; while set,
     * goBack closes the screen instead of stepping back.
     */
    private boolean authUrl;
    /**
     * Set once request 4005 returns, so the next back press closes the screen; goBack resets it.
     */
    private boolean closeOnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_webview);
        url = getIntent().getStringExtra("VALUE");
        // Recomputed at every page start, so this value holds only until the first page begins
        // loading.
        if (isOwnSite(url)) {
            ownSite=true;
        }else{
            ownSite=false;
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webView = (RefreshWebView) findViewById(R.id.mRefreshWebView);
        webView.initWebView();
        canPullRefresh = getIntent().getBooleanExtra("canPullRefresh", false);
        webView.setEnableSuper(canPullRefresh);
        bridge = webView.registerJsBridge();
        // Maps action names to handlers; Activity and Draw388 each get their own
        // CouponActivityJsHandler instance.
        bridge.registerAction("SendInvitation", new ShareJsHandler(this));
        bridge.registerAction("Location", new LocationJsHandler(this));
        bridge.registerAction("User", new UserInfoJsHandler());
        bridge.registerAction("NavigateToLocation", new MapNavigationJsHandler(this));
        bridge.registerAction("GoBack", new CloseWindowJsHandler(this));
        bridge.registerAction("Activity", new CouponActivityJsHandler(this));
        bridge.registerAction("CallNative", new WebNavigationJsHandler(this));
        bridge.registerAction("Draw388", new CouponActivityJsHandler(this));
        webView.setLoadListener(new RefreshWebView.PageLoadListener() {
            @Override
            public void onPageStarted(final WebView view,String url) {
                // Hidden during loading and made visible again 200 ms after onPageFinished.
                view.setVisibility(View.GONE);
                Logger.debug(this.getClass(),"url:"+url);
                if (url.contains("https://www.paysite.example/gateway/api/oauth2/")||url.contains("https://www.paysite.example/page/authLogin.html")||url.contains("https://billcloud.unionpay.com/ccfront/channel/CH5501?code")) {
                    authUrl=true;
                }else{
                    authUrl=false;
                }
                if (isOwnSite(url)) {
                    ownSite=true;
                }else{
                    ownSite=false;
                }
                webView.setSelfWebUrl(ownSite);
                webView.setAuthUrl(authUrl);
                Log.i("webtrace", url + "-----" + authUrl);
                currentUrl = url;
                if (isOwnSite(url)) {
                    // Reads the url field (the VALUE extra, or DES_URL after a reload), not the
                    // page now starting.
                    if (CommonWebActivity.this.url.contains("https://www.paysite.example/gateway/api/oauth2/")||CommonWebActivity.this.url.contains("https://www.paysite.example/page/authLogin.html")) {
                        trustedUrl = true;
                    } else {
                        trustedUrl = false;
                    }
                } else {
                    trustedUrl = true;
                }
                if (trustedUrl == false){
                    topBarManager.hideLeftLayout();
                }else{
                    topBarManager.showLeftLayout();
                }
                topBarManager.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Without an ACTIVITY_TITLE extra the back area is hidden whatever trustedUrl
                // says, and neither the title nor the refresh button is set.
                if (ObjectUtils.isEmpty(getIntent().getStringExtra("ACTIVITY_TITLE"))) {
                    topBarManager.hideLeftLayout();
                } else {
                    // A title query parameter replaces the intent title only when trustedUrl is
                    // true; a page with ?title=X shows X in that case and the extra's title
                    // otherwise.
                    String titleParam = Uri.parse(url).getQueryParameter("title");
                    if (trustedUrl && ObjectUtils.isNotEmpty(titleParam)) {
                        topBarManager.setTitle(titleParam);
                    } else {
                        topBarManager.setTitle(getIntent().getStringExtra("ACTIVITY_TITLE"));
                    }
                    // The refresh button is added only when pull-to-refresh is off, so there is
                    // always some way to reload.
                    if (!canPullRefresh) {
                        topBarManager.setRightText("刷新");
                        topBarManager.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (loading && !canPullRefresh)
                                    webView.onRefresh();
                            }
                        });
                    }
                }
                loading = false;
            }


            @Override
            public void onPageFinished(final WebView view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                    }
                }, 200l);
                loading = true;
            }
        });
        webView.loadUrl(url);
    }


    /**
     * Own site means an http URL on one fixed host, matched exactly, or an https URL on another
     * fixed host, matched ignoring case. A URL with no scheme or host, such as a relative path,
     * never counts.
     */
    private static boolean isOwnSite(String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        return ("http".equalsIgnoreCase(scheme) && "203.0.113.54".equals(host))
                || ("https".equalsIgnoreCase(scheme) && "www.paysite.example".equalsIgnoreCase(host));
    }

    @Override
    public final void onSuccess(int tag, BaseResp data) {

    }

    @Override
    public final void onFailure(int tag, String message) {
        ToastUtils.show(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 3001 result from request 4001 or 4002 reloads from DES_URL. Request 4005 reloads from
        // DES_URL whatever the result and sets closeOnBack. Any other request returning 3002
        // closes the screen.
        if ((requestCode == 4001 || requestCode == 4002) && resultCode == 3001) {
            url = getIntent().getStringExtra("DES_URL");
            webView.loadUrl(url);
        } else if (requestCode == 4005) {
            url = getIntent().getStringExtra("DES_URL");
            webView.loadUrl(url);
            closeOnBack=true;
        }else if (resultCode == 3002) {
            finish();
        }
        // Runs after every branch above, so each result also reaches the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void goBack() {
        Log.i("webtrace", authUrl + "000000000");
        if (closeOnBack) {
            finish();
            closeOnBack = false;
            return;
        } else {
            // Auth pages skip history navigation and close directly, leaving the bridge as it is.
            if (!authUrl) {
                if (webView.webView.canGoBack()) {
                    webView.webView.goBack();
                    return;
                }
                // When there is no history left, the bridgeHandler JavaScript interface is removed
                // and the bridge's registered actions are cleared before closing.
                webView.webView.removeJavascriptInterface("bridgeHandler");
                if (bridge.actions != null) {
                    bridge.actions.clear();
                }
            }
            this.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every back key so that goBack decides between web history and closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
