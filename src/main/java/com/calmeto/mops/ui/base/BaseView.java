/*
 * Builds a vertical page with a title bar above a body, where a content container and a centred
 * tip text overlay share one FrameLayout. The public state field decides which of the two is
 * visible. showTip fills in the tip and sets state itself, but callers that change state directly
 * must then call applyState.
 */
package com.calmeto.mops.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面基础视图：顶部标题栏、内容容器和提示层（网络异常、暂无数据等）
 */
public final class BaseView extends LinearLayout {

	/**
	 * 状态：显示提示
	 */
	public static final int STATE_TIP = 2;
	/**
	 * 状态：显示内容
	 */
	public static final int STATE_CONTENT = 3;

	/**
	 * Read by applyState; changing it has no visible effect until applyState runs.
	 */
	public int state = STATE_CONTENT;

	/**
	 * 顶栏标题设置类
	 */
	private TitleBar topBarManager;

	/**
	 * 页面内容容器
	 */
	public FrameLayout contentContainer;

	private TextView tipView;

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		topBarManager = new TitleBar(context);
		// 标题栏取其布局的最小高度(48dp)：wrap_content的RelativeLayout会占满整页，内容区高度为0
		addView(topBarManager.view, new LayoutParams(LayoutParams.MATCH_PARENT, topBarManager.view.getMinimumHeight()));

		FrameLayout body = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		body.addView(contentContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tipView = new TextView(context);
		tipView.setGravity(Gravity.CENTER);
		// Hidden at first to match the initial STATE_CONTENT.
		tipView.setVisibility(View.GONE);
		body.addView(tipView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 gives the body all the height left under the title bar.
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public TitleBar getTopBarManager() {
		return topBarManager;
	}

	/**
	 * 显示提示，点击提示执行listener；iconId为0时不显示图标
	 */
	public void showTip(String message, View.OnClickListener listener, int iconId) {
		tipView.setText(message);
		tipView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		tipView.setOnClickListener(listener);
		state = STATE_TIP;
		applyState();
	}

	/**
	 * 按state显示内容或提示
	 */
	public void applyState() {
		boolean showTip = state == STATE_TIP;
		tipView.setVisibility(showTip ? View.VISIBLE : View.GONE);
		// Exactly one of the two overlapping views is shown at a time.
		contentContainer.setVisibility(showTip ? View.GONE : View.VISIBLE);
	}
}
