/*
 * Wraps a WebView in a pull-to-refresh layout and configures its settings, link routing, progress
 * display and a JavaScript bridge. It inflates a default layout unless a root view was supplied.
 * initWebView must run before loadUrl, registerJsBridge or onRefresh, because it adds the root
 * view and looks up the WebView and progress bar. The selfWebUrl and authUrl flags, set from
 * outside, decide in shouldOverrideUrlLoading whether a link loads in place or opens a new
 * CommonWebActivity. Pull-to-refresh is allowed only while the page is at scroll position 0 and
 * refreshEnabled is true.
 */
package com.calmeto.mops.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.javascript.JavaScriptInterface;
import com.calmeto.mops.manager.javascript.JavaScriptProvider;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.util.FileWriteTask;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ToastUtils;

public class RefreshWebView extends SwipeRefreshLayout implements
		SwipeRefreshLayout.OnRefreshListener {

	/** 加载进度条 */
	ProgressBar progressBar;
	
	Context context;
	
	private View rootView;
	
	/**
	 * This is a boxed flag read by the scroll listener. It stays null until initWebView or
	 * setEnableSuper sets it.
	 */
	Boolean refreshEnabled; // 刷新是否启用
	
	public WebView webView;

	/**
	 * Call this before initWebView to replace the default layout. The given view must contain the
	 * webview, some_progress and view_divider ids.
	 */
	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public RefreshWebView(Context context) {
		this(context, null);
	}

	public RefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 使父类的setEnable可用
	 * @param enabled
	 */
	public void setEnableSuper(Boolean enabled) {
		// The value is stored so the scroll listener does not turn refresh back on when the page
		// returns to the top after it was disabled here.
		this.refreshEnabled = enabled;
		setEnabled(enabled);
	}

	@SuppressWarnings("deprecation")
	public final void initWebView() {
		// Without a supplied root view, the default layout is inflated with no parent and then
		// added as this layout's child.
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.simp_webview, null);
		}
		addView(rootView);
		progressBar = (ProgressBar) findView(R.id.some_progress);
		
		// Refresh starts enabled, and setEnableSuper can change it afterwards.
		refreshEnabled = true;
		this.setOnRefreshListener(this);
		
		webView = (WebView) findView(R.id.webview);
		// 隐藏滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		// Every scroll change re-checks whether a pull may start. A downward drag in a scrolled
		// page then scrolls the page instead of triggering a refresh.
		RefreshWebView.this.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					public void onScrollChanged() {
						if (webView.getScrollY() == 0) {
							setEnabled(refreshEnabled ? true: false);
						} else {
							setEnabled(false);
						}
					}
				});
		// 聚焦
		webView.requestFocus();
		// Remote debugging of web contents is on for every config version except 2. The call
		// exists only from KitKat on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			int version = ApiUrlConfig.getInstance().getVersion();
			WebView.setWebContentsDebuggingEnabled(version == 2?false:true);
		}
		WebSettings settings = webView.getSettings();
		// 设置是否允许webview使用File协议
		settings.setAllowFileAccess(true);
		// 设置支持缩放
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Text zoom is fixed at 100 percent, so the system font size does not scale page text.
		settings.setTextZoom(100);
		settings.setDisplayZoomControls(false);
		//自适应屏幕
		settings.setLoadWithOverviewMode(false);
		// Pages are laid out at the view's own width rather than a wide viewport, in a single
		// column.
		settings.setUseWideViewPort(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		settings.setDefaultTextEncodingName("utf-8");
		// 禁止加载图片
		settings.setBlockNetworkImage(true);
		//启用js
		settings.setJavaScriptEnabled(true);
		
		//设置缓存模式
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 开启 DOM storage API 功能
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		// 开启 Database storage API 功能
		settings.setDatabaseEnabled(true);
		String cacheDirPath = context.getDir("database",
				Context.MODE_PRIVATE).getPath();
		// 开启地理位置功能
		settings.setGeolocationEnabled(true);
		
		// From Lollipop on, HTTP subresources on HTTPS pages are refused.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("alex", selfWebUrl + "---");
				// Dial links open the system dialer instead of loading. NEW_TASK is set because
				// the stored context need not be an Activity.
				if (url.startsWith("tel:")) { // 在webview加载电话会失败，
					Logger.log(getClass(), "webview call:     " + url); // 如果是拨打电话链接
					Intent intent = new Intent(); // 启动系统拔打器
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} 
				//oauth的授权页面不需要跳转到新的activity
				else if (authUrl) {
					// An auth page loads in place once. The flag is then cleared, so the next link
					// is routed normally.
					view.loadUrl(url);
					authUrl = false;
				}
				else if ((url.contains("http://172.19.87.54") || url.contains("https://www.memberapp.example/")) || !selfWebUrl) {
					view.loadUrl(url);
				} else if (url.contains("http://up.partner.example/") || url.contains("https://billcloud.unionpay.com/")) {
					// Two more fixed hosts also load in place.
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(context, CommonWebActivity.class);
					intent.putExtra("VALUE", url);
					intent.putExtra("ACTIVITY_TITLE", Uri.parse(url).isHierarchical() ? Uri.parse(url).getQueryParameter("title") : null);
					intent.putExtra("HAS_ENDPOINT", false);
					context.startActivity(intent);
				}

				// Returning true tells the WebView the host handled every URL, including those
				// loaded again through view.loadUrl above.
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The page listener is optional, and without it only the default handling runs.
				if(loadListener!=null) {
					loadListener.onPageStarted(view, url);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Network images blocked in initWebView are unblocked once the page finishes, so
				// text appears before images download.
				super.onPageFinished(view, url);
				// 加载完成后显示图片
				view.getSettings().setBlockNetworkImage(false);
				if(loadListener!=null) {
					loadListener.onPageFinished(view);
				}
			}

			// Cancelling on any SSL error stops the load, so pages with certificate problems never
			// display.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时停止加载
				handler.cancel();
			}

		});
		// 设置WebChromeClient类
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// A non-cancelable dialog asks the user. OK grants access for this origin and
				// Cancel denies it, with retain false so the answer is not remembered.
				new AlertDialog.Builder(context)
						.setMessage(origin + " 请求获取您的位置信息")
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 percent the bar hides and the divider appears, and onRefresh reverses
				// both before reloading.
				if (newProgress == 100) {
					findView(R.id.view_divider).setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				} else {
					// Any lower value shows the bar again if it was hidden and sets its progress.
					if (progressBar.getVisibility() == GONE) 
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

				// Each console message is logged. Unless the config version is 2, it is also
				// handed to FileWriteTask for ConsoleMessage.txt on a new thread. Returning true
				// stops the default console handling.
				String resultStr = formatConsoleMessage(consoleMessage);
				Logger.log(getClass(), resultStr);
				// 版本不为2时把console信息写入文件
				int version = ApiUrlConfig.getInstance().getVersion();
				if(version != 2) {
					new Thread(new FileWriteTask("ConsoleMessage.txt", resultStr)).start();
				}

				return true;
			}

			/**
			 * 格式化输出console信息
			 * @param cmsg
			 * @return
			 */
			private String formatConsoleMessage(ConsoleMessage cmsg) {
				StringBuilder builder = new StringBuilder();
				builder.append("ConsoleMessage: ");
				builder.append(cmsg.messageLevel());
				builder.append(" \n ");
				builder.append(cmsg.message());
				builder.append("      line:");
				builder.append(cmsg.lineNumber());
				builder.append("\n");
				return builder.toString();
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Alerts are shown as toasts. The page's script waits until the JsResult is
				// answered, so confirm is called at once.
				ToastUtils.show(context, message);
				result.confirm();
				return true;
			}

		});
	}

	/**
	 * 注册JavaScript与java交互接口
	 * @return
	 */
	public final JavaScriptProvider registerJsBridge() {
		// Call this after initWebView, since webView is set there. Page scripts see the bridge as
		// bridgeHandler, and an added interface takes effect on the next page load, so register
		// before loadUrl.
		JavaScriptInterface bridge = new JavaScriptInterface(webView);
		webView.addJavascriptInterface(bridge, "bridgeHandler");
		// 监听JS的call返回操作
		return bridge.getProvider();
	}
	
	public WebView getWebView() {
		return webView;
	}

	public void setLoadListener(PageLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public final void loadUrl(String url) {
		// For the two app hosts only, the session token is set as a tokenId cookie before loading.
		// Before Lollipop the cookie is synced through CookieSyncManager, and later versions flush
		// the CookieManager. A failure is printed, and the URL still loads.
		if(url.contains("http://172.19.87.54") || url.contains("https://www.memberapp.example/")) {
			try {
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.setCookie(url, "tokenId=" + UserSession.getInstance().getTokenId());
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					CookieSyncManager.createInstance(context.getApplicationContext());
					CookieSyncManager.getInstance().sync();
				} else {
					cookieManager.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		webView.loadUrl(url);
	}

	PageLoadListener loadListener;

	public static interface PageLoadListener{
		void onPageStarted(WebView view, String url);
		
		void onPageFinished(WebView view);
	}
	
	/**
	 * 根据子控件的id返回相应的view
	 * 
	 * @param id
	 * @return
	 */
	public final View findView(int id) {
		// This returns null before initWebView or setRootView. Ids are searched only within the
		// root view's subtree.
		return rootView.findViewById(id);
	}

	/**
	 * This is a one-shot flag that the next overridden navigation consumes.
	 */
	boolean authUrl;
	
	boolean selfWebUrl;    // 指定加载的webview是否是自己的页面，用以处理部分页面加载的跳转等操作
	
	public void setSelfWebUrl(boolean selfWebUrl) {
		this.selfWebUrl = selfWebUrl;
	}

	public void setAuthUrl(boolean authUrl) {
		this.authUrl = authUrl;
	}

	/**
	 * 重新加载webview
	 */
	@Override
	public final void onRefresh() {
		// 重置样式
		findView(R.id.view_divider).setVisibility(View.GONE);
		// The bar is reset to 0 so progress restarts visibly. setRefreshing(false) right after
		// reload hides the swipe spinner at once, leaving the progress bar to show the loading.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		
		webView.reload();
		setRefreshing(false);
	}
}
