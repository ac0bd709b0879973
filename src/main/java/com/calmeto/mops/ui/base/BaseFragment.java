/*
 * Wraps each subclass layout in a FrameLayout with a full-size tip TextView, so a message can
 * replace the page content until tapped. onAttach takes the BaseActivity and builds the
 * RequestSender, onCreateView inflates and then calls initViews, and each time the page becomes
 * visible the tip is hidden and the title and data refresh. Navigation helpers forward to the
 * activity, and request callbacks funnel into onResponse and onError.
 */
package com.calmeto.mops.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.util.net.RequestSender;

/**
 * @说明：fragment基类，实现ResponseListener监听响应请求的回调方法。
 * 页面显示时（恢复或由隐藏切换为显示）收起本页提示，调用initTitleBar和refreshData。
 */
public abstract class BaseFragment extends Fragment implements ResponseListener {

	/**
	 * 所在的Activity
	 */
	public BaseActivity activity, mActivity;

	/**
	 * 网络请求类
	 */
	public RequestSender requestManager;

	/**
	 * The inflated subclass layout that findView and the tip logic use; null until onCreateView
	 * runs.
	 */
	private View contentView;

	/**
	 * 本页的提示（暂无数据、加载失败等），显示时盖住本页内容
	 */
	private TextView tipView;

	/**
	 * 布局id
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化控件
	 */
	public abstract void initViews();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a BaseActivity or this cast throws ClassCastException.
		activity = mActivity = (BaseActivity) context;
		requestManager = new RequestSender(activity, this, activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(getLayoutId(), container, false);
		FrameLayout root = new FrameLayout(inflater.getContext());
		// Copying the layout's params lets the wrapper take the size the layout root asked for
		// inside the container.
		if (contentView.getLayoutParams() != null) {
			root.setLayoutParams(contentView.getLayoutParams());
		}
		root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tipView = new TextView(inflater.getContext());
		tipView.setGravity(Gravity.CENTER);
		tipView.setVisibility(View.GONE);
		root.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Runs after contentView is set, since findView searches it; the tip view is not reachable
		// through findView.
		initViews();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment that resumes is skipped here; it refreshes in onHiddenChanged when
		// shown.
		if (!isHidden()) {
			showContent();
			initTitleBar();
			refreshData();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showContent();
			initTitleBar();
			refreshData();
		}
	}

	/**
	 * 设置标题栏
	 */
	public void initTitleBar() {
		activity.topBarManager.setVisible(true);
	}

	/**
	 * 刷新页面数据
	 */
	public void refreshData() {
	}

	@SuppressWarnings("unchecked")
	public final <T extends View> T findView(int id) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller; calling before onCreateView throws NullPointerException.
		return (T) contentView.findViewById(id);
	}

	public final void navigateTo(Class<?> cls) {
		activity.navigateTo(cls, null);
	}

	public final void startActivity(Class<?> cls) {
		navigateTo(cls);
	}

	public final void jumpTo(Class<?> cls) {
		navigateTo(cls);
	}

	/**
	 * 启动Activity前，验证是否已登录，若登录则启动，未登录则跳到登录页面
	 */
	public final void startLoginGated(Class<?> cls) {
		activity.startActivityIfLoggedIn(cls);
	}

	public final void startPage(Class<?> cls) {
		startLoginGated(cls);
	}

	/**
	 * 启动商户页面：未登录先登录，非商户先成为商户
	 */
	public final void openActivity(Class<?> cls) {
		activity.startIfMerchant(cls);
	}

	public final void startIntentIfLoggedIn(Intent intent) {
		activity.startIntentIfLoggedIn(intent);
	}

	/**
	 * 发送应用内消息
	 */
	public final void notifyEvent(int type) {
		BaseActivity.exitWithResult(type);
	}

	/**
	 * 在本页显示提示，点击提示时恢复本页内容并执行listener
	 */
	public final void showMessageWithAction(String message, final View.OnClickListener listener) {
		// 本页视图还未建立（如未显示过的分页）时无处显示
		if (tipView == null) {
			return;
		}
		tipView.setText(message);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		tipView.setVisibility(View.VISIBLE);
		// Only contentView is hidden, so the tip is the sole visible child until it is tapped or
		// showContent runs on the next resume or reveal.
		contentView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏提示，显示本页内容
	 */
	private void showContent() {
		// The null check covers calls made before onCreateView has built the views.
		if (tipView != null) {
			tipView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 默认城市
	 */
	public final String getDefaultCity() {
		return "长沙市";
	}

	@Override
	public void onSuccess(int actionId, BaseResp data) {
		// Success and failure both funnel down: onSuccess to onResponse, and the three-argument
		// onFailure to the two-argument one and then onError, so a subclass overrides only the
		// level it needs; overriding the two-argument onFailure stops onError from being reached.
		onResponse(actionId, data);
	}

	public void onResponse(int actionId, BaseResp data) {
	}

	@Override
	public void onFailure(int actionId, String code, String message) {
		onFailure(actionId, message);
	}

	public void onFailure(int actionId, String message) {
		onError(actionId, message);
	}

	public void onError(int actionId, String message) {
	}
}
