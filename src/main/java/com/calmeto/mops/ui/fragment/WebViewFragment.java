package com.calmeto.mops.ui.fragment;

import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.javascript.JavaScriptProvider;
import com.calmeto.mops.manager.javascript.handlers.LocationJsHandler;
import com.calmeto.mops.manager.javascript.handlers.MapNavigationJsHandler;
import com.calmeto.mops.manager.javascript.handlers.ShareJsHandler;
import com.calmeto.mops.manager.javascript.handlers.UserInfoJsHandler;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.widget.RefreshWebView;

/**
 * Shows a pull-to-refresh web page at the configured discount-list URL with the title bar hidden,
 * and exposes four named JavaScript actions backed by native handlers. initViews sets up the
 * window, registers the bridge actions and then loads homeUrl. After each page finishes,
 * setEnableSuper is passed true on the home URL, and otherwise true only when the inner WebView
 * has no back history.
 */
public final class WebViewFragment extends BaseFragment {

    private View rootView;
    public RefreshWebView webView;
    private JavaScriptProvider jsProvider;
    private String homeUrl;

    @Override
    public int getLayoutId() {
        return R.layout.refresh_webview;
	}

    @Override
    public void initViews() {
        // Inflated without a parent and handed to the web view through setRootView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.simp_webview, null);
        // Kept so onPageFinished can compare the loaded URL with it; only an exact string match
        // counts as the home page.
        homeUrl = ApiUrlConfig.getInstance().discountListUrl + "#/?isShowTile=false";
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The keyboard starts hidden, and the window resizes when the keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        webView = (RefreshWebView)findView(R.id.mRefreshWebView);
        webView.setRootView(rootView);
        webView.initWebView();

        // The actions are registered before loadUrl, so they exist from the first page load.
        jsProvider = webView.registerJsBridge();
        jsProvider.registerAction("SendInvitation", new ShareJsHandler(activity));
        jsProvider.registerAction("Location", new LocationJsHandler(activity));
        jsProvider.registerAction("User", new UserInfoJsHandler());
        jsProvider.registerAction("NavigateToLocation", new MapNavigationJsHandler(activity));

        webView.setLoadListener(new RefreshWebView.PageLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url) {
                Logger.log(this.getClass(), "onload url:" + url);
            }

            @Override
            public void onPageFinished(WebView view) {
                String url = view.getUrl();
                Logger.log(WebViewFragment.this.getClass(), "url finish   canback:" + WebViewFragment.this.canGoBack());
                if(url.equals(homeUrl)) {
                    webView.setEnableSuper(true);
                } else {
                    // Away from the home URL, the flag is true only when the page has no history
                    // to go back to.
                    webView.setEnableSuper(!canGoBack());
                }
            }
        });
        webView.loadUrl(homeUrl);
    }

    boolean canGoBack(){
        // Asks the inner WebView, not the refresh wrapper.
        return webView.webView.canGoBack();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Hides the activity title bar and starts a location request with no callback.
        activity.topBarManager.view.setVisibility(View.GONE);
        LocationManager.getInstance().requestLocation(activity, null);
    }

    @Override
    public void onSuccess(int actionId, BaseResp data) {}

    @Override
    public void onFailure(int actionId, String message) {}



}
