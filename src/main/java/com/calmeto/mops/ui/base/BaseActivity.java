/*
 * Base screen that wraps every subclass layout in a shared BaseView holding a title bar and a
 * content container. onCreate must run before setContentView, because setContentView puts the
 * subclass layout into baseView.contentContainer, installs the wrapper as the real content and
 * only then wires the title bar's left button to goBack. Each onResume checks connectivity when
 * needNetworkCheck is set, either showing a network-error tip or applying the wrapper state
 * through onConfirm, and then forces portrait. Navigation helpers gate the target screen on login
 * and merchant status from UserSession. The response callbacks are empty defaults, and the
 * three-argument onFailure drops the code and forwards to the two-argument form.
 */
package com.calmeto.mops.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.net.NetworkClient;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.ui.activitys.merchant.BecomeMerchantActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.util.ActivityHelper;
import com.calmeto.mops.util.AppInitializer;
import com.calmeto.mops.util.PrefsUtil;

/**
 * @说明：activity基类，实现ResponseListener监听响应请求的回调方法。
 */
public abstract class BaseActivity extends FragmentActivity implements ResponseListener, TitleBarListener {

	/**
	 * 顶栏标题设置类
	 */
	public TitleBar topBarManager;

	/**
	 * Wrapper inflated in onCreate; it stays null until then, so setContentView called before
	 * super.onCreate would fail on it.
	 */
	public BaseView baseView;

	/**
	 * 网络请求类
	 */
	public RequestSender requestManager;

	/**
	 * Routes the title bar back button through goBack, so a subclass that overrides goBack also
	 * changes what that button does.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goBack();
		}
	};

    /**
     * Defaults to true; a subclass sets it to false before onResume to skip both the connectivity
     * check and the onConfirm call.
     */
    public boolean needNetworkCheck = true;

	/**
	 * uid,本地保存的用户登陆信息
	 */
	public String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView = (BaseView) LayoutInflater.from(this).inflate(R.layout.activity_base, null);
		topBarManager = baseView.getTopBarManager();
        requestManager = new RequestSender(this, this, this);
        // Read once at creation with an empty-string default; nothing in this class reads it
        // again, so a later login is not seen here.
        uid = PrefsUtil.getString(this, "uid", "");
	}

	/**
	 * @功能 退回上一界面
	 */
	public void goBack() {
		this.finish();
	}

	public void setToolBarView(View toolBarView) {

	}

	@Override
	public void setContentView(int layoutResID) {
		// With a null root, the root element's layout_ attributes are ignored; each call adds one
		// more child to contentContainer and removes none.
		View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
		if (contentView != null)
			baseView.contentContainer.addView(contentView);
		super.setContentView(baseView);
		// The listener is attached only after the wrapper becomes the content view.
		if (topBarManager != null)
		    topBarManager.setLeftClickListener(backClickListener);
	}

	@Override
	public final void onTitleBarAction() {
        // Same path as a connected onResume: the wrapper state is set to 3 and applied.
        this.onConfirm();
    }

    /**
     * @功能 启动Activity, 携带参数
     * @param cls
     * @param args
     */
    public final void navigateTo(Class<?> cls, Bundle args) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// A null args bundle starts the screen with no extras.
		if (args != null)
			intent.putExtras(args);

		startActivity(intent);
	}

    /**
     * 启动Activity前，验证是否已登录，若登录则启动，未登录则跳到登录页面
     * @param cls
     */
    public final void startActivityIfLoggedIn(Class<?> cls) {
    	if (UserSession.getInstance().isLoggedIn()) {
    		navigateTo(cls, null);
    	} else {
    		// The requested class is not passed on; the user lands on the login screen with no
    		// extras.
    		navigateTo(LoginActivity.class, null);
    	}
    }

	@Override
	protected void onResume() {
		super.onResume();
        // Starts the Umeng analytics page session; it is ended by the matching
        // MobclickAgent.onPause call in onPause.
        com.umeng.analytics.MobclickAgent.onResume(this);

        if (needNetworkCheck) {
            // 检查网络状态
            if (!AppInitializer.getNetworkState(this).connected) {
                String message = getString(R.string.com_net_check_error_str);
                if(this.baseView != null ){
                    this.baseView.showTip(message, null, R.mipmap.icon_network_error);
                }
            } else {
                this.onConfirm();
            }
        }

		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard before the screen leaves the foreground.
		ActivityHelper.hideSoftInput(BaseActivity.this);
        com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the requests this activity sent are cancelled; the screen it opened keeps its own.
		NetworkClient.getInstance().cancelBySign(this);
		// The children are cleared after super.onDestroy, once pending requests for this activity
		// have been cancelled by sign.
		if(baseView!=null){
			baseView.removeAllViews();
			baseView.removeAllViewsInLayout();
		}
	}

    private void onConfirm() {
        if (this.baseView != null ) {
            this.baseView.state = 3;
            this.baseView.applyState();
        }
    }

    /**
     * Static and instance-free; it broadcasts only the result code through the application, with
     * no intent.
     */
    public static void exitWithResult(int resultCode) {
        MyApplication.getInstance().sendMessageBroadcast(resultCode, (Intent)null);
    }

    @Override
    public void onSuccess(int actionId, BaseResp data) {}

    /**
     * Subclasses override this form; both failure paths end here.
     */
    public void onFailure(int actionId, String message) {}

    @Override
    public void onFailure(int actionId, String code, String message) {
        onFailure(actionId, message);
    }

	public final void showMessage(String message) {
        if (baseView != null) {
            // A plain tip with no click action and icon id 0.
            baseView.showTip(message, null, 0);
        }
	}

    public final void showMessageWithAction(String message, View.OnClickListener listener) {
        if (baseView != null) {
            baseView.showTip(message, listener, 0);
        }
    }

    /**
     * 启动Activity前，验证是否已登录，若登录则启动，未登录则跳到登录页面
     * @param intent
     */
    public final void startIntentIfLoggedIn(Intent intent) {
    	if (UserSession.getInstance().isLoggedIn()) {
    		startActivity(intent);
    	} else {
    		navigateTo(LoginActivity.class, null);
    	}
    }

    /**
     * There are three outcomes: not logged in opens login, logged in but not a merchant opens
     * BecomeMerchantActivity, and only a logged-in merchant reaches cls.
     */
    public final void startIfMerchant(Class<?> cls) {
    	if (!UserSession.getInstance().isLoggedIn()) {
    		navigateTo(LoginActivity.class, null);
    	} else {
    		if (!UserSession.getInstance().isMerchant()) {
    			navigateTo(BecomeMerchantActivity.class, null);
        	} else {
        		navigateTo(cls, null);
        	}
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press calls finish directly, bypassing goBack. Repeated events from a held
        // key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
