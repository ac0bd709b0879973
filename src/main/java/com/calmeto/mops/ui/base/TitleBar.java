/*
 * Builds a reusable title bar by inflating one layout and looking up its child views once in the
 * constructor; every other method changes visibility, text, colour or click listeners on those
 * cached views. The right side shows either an icon or a text, never both: setting one hides the
 * other and the message layout. The right container starts disabled in setRightIcon and becomes
 * clickable only in setRightClickListener, so that call must come afterwards. Callers attach the
 * public view field to their own layout.
 */
package com.calmeto.mops.ui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.util.ObjectUtils;

/**
 * 自定义标题栏
 * 
 */
public final class TitleBar {

	/**
	 * Root of the inflated layout; findView searches only beneath it, and callers place it in
	 * their own hierarchy.
	 */
	public View view;
	private Context context;
	private View.OnClickListener leftClickListener;

	private View msgLayout;
	private View titleBarLayout;// 自定义标题栏背景
	private View leftLayout; // 左侧容器
	private View rightLayout; // 右侧容器
	public View dipsView;

	private TextView titleView; // 标题
	private TextView leftTitleView; // 左侧标题
	private TextView rightText;
	private TextView closeText;
	public ImageView backIcon; // 左侧返回按钮
	public ImageView rightIcon;

	public TitleBar(Context context) {
		this.context = context;
		// Inflated with a null parent, so the root's XML layout parameters take effect only once a
		// caller attaches the view.
		view = LayoutInflater.from(this.context).inflate(
				R.layout.view_titlebar, null);
		msgLayout = findView(R.id.layout_bar_msg);
		titleBarLayout = findView(R.id.title_bar);
		rightLayout = findView(R.id.layout_bar_right);
		leftLayout = findView(R.id.layout_bar_left);
		titleView = (TextView) findView(R.id.tv_title);
		leftTitleView = (TextView) findView(R.id.tv_title_left);
		backIcon = (ImageView) findView(R.id.iv_back);
		rightIcon = (ImageView) findView(R.id.iv_right);
		rightText = (TextView) findView(R.id.tv_right);
		closeText = (TextView) findView(R.id.tv_close);
		dipsView = findView(R.id.tv_dips);
		// Starts hidden, and no method in this class shows it again.
		dipsView.setVisibility(View.GONE);
	}

	/**
	 * 自定义标题栏左侧按钮
	 */
	public final void setLeftTitleWithArrow(String title) {

		leftLayout.setVisibility(View.VISIBLE);
		leftTitleView.setVisibility(View.VISIBLE);
		// The unit is sp, as for any single-argument TextView.setTextSize call.
		leftTitleView.setTextSize(14);
		leftTitleView.setText(title);

		Drawable drbRight = context.getResources().getDrawable(R.mipmap.icon_down);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
		// the arrow gets zero size.
		drbRight.setBounds(0, 0, drbRight.getMinimumWidth(), drbRight.getMinimumHeight());
		leftTitleView.setCompoundDrawables(null, null, drbRight, null);
	}
	/**
	 * 自定义标题栏背景
	 */
	public final void setTitleBarBackground(int id) {
		if (!ObjectUtils.isEmpty(titleBarLayout))
			titleBarLayout.setBackgroundResource(id);
	}

	/**
	 * 关闭按钮-事件监听
	 */
	public final void setCloseListener(View.OnClickListener onClickListener) {
		closeText.setVisibility(View.VISIBLE);
		closeText.setOnClickListener(onClickListener);
	}

	/**
	 * 自定义标题栏左侧按钮
	 */
	public final void setBackIcon(int id) {
		if (!ObjectUtils.isEmpty(backIcon)) {
			backIcon.setVisibility(View.VISIBLE);
			backIcon.setImageResource(id);
		}
	}

	public final void showMsgLayout() {
		msgLayout.setVisibility(View.VISIBLE);
	}

	public final void hideDips() {
		dipsView.setVisibility(View.GONE);
	}
	public final void hideMsgAndRightText() {
		msgLayout.setVisibility(View.GONE);
		if (!ObjectUtils.isEmpty(rightText) && rightText.getVisibility() == View.VISIBLE) {
			rightText.setVisibility(View.GONE);
		}
	}

	private void hideMsgAndRightIcon() {
		msgLayout.setVisibility(View.GONE);
		if (!ObjectUtils.isEmpty(rightIcon)
				&& rightIcon.getVisibility() == View.VISIBLE) {
			rightIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 自定义标题栏右侧按钮
	 */
	public final void setRightIcon(int id) {
		if (!ObjectUtils.isEmpty(rightIcon)) {
			// Clears the right text and the message layout so the icon is the only right-side
			// content.
			hideMsgAndRightText();
			// 设置暂时不可点击
			rightLayout.setEnabled(false);
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setImageResource(id);
		}
	}

	/**
	 * 自定义标题栏title
	 */
	public final void setTitle(int id) {
		if (!ObjectUtils.isEmpty(titleView)) {
			titleView.setText(id);
			// Any title set by either setTitle overload also hides the main-page icon.
			findView(R.id.iv_mainpage).setVisibility(View.GONE);
		}
	}

	/**
	 * 自定义标题栏title
	 */
	public final void setTitle(String title) {
		if (!ObjectUtils.isEmpty(titleView)) {
			// An empty title also removes the title's drawables and click handler.
			if (ObjectUtils.isEmpty(title)) {
				titleView.setCompoundDrawables(null,null,null,null);
				titleView.setOnClickListener(null);
			}
			titleView.setText(title);
			findView(R.id.iv_mainpage).setVisibility(View.GONE);
		}
	}

	/**
	 * 自定义标题栏左侧按钮
	 */
	public final void setLeftTitle(String title) {
		if (!ObjectUtils.isEmpty(leftTitleView)) {
			leftTitleView.setVisibility(View.VISIBLE);
			leftTitleView.setText(title);
		}
	}

	/**
	 * 自定义标题栏Textview title
	 */
	public final void setRightText(String title) {
		if (!ObjectUtils.isEmpty(rightText)) {
			// Mirrors setRightIcon: the icon and the message layout are hidden so only the text
			// shows.
			hideMsgAndRightIcon();
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(title);
		}
	}

	public final void setRightTextColor(int id) {
		if (!ObjectUtils.isEmpty(rightText)) {
			// Changing the colour alone hides the icon and message layout as well.
			hideMsgAndRightIcon();
			ColorStateList colors = context.getResources().getColorStateList(
					id);
			rightText.setTextColor(colors);
		}
	}

	/**
	 * 自定义标题栏title
	 */
	public final void setTitleColor(int id) {
		if (!ObjectUtils.isEmpty(titleView)) {
			ColorStateList colors = context.getResources().getColorStateList(
					id);
			titleView.setTextColor(colors);
		}
	}

	/**
	 * 自定义标题栏右侧按钮
	 */
	public final void hideRightIcon() {
		if (!ObjectUtils.isEmpty(rightIcon)) {
			// INVISIBLE rather than GONE, so the icon keeps its space in the layout.
			rightIcon.setVisibility(View.INVISIBLE);
		}
		if (!ObjectUtils.isEmpty(rightLayout)) {
			rightLayout.setEnabled(false);
		}
	}

	/**
	 * 自定义标题栏左侧按钮
	 */
	public final void showLeftLayout() {
		if (!ObjectUtils.isEmpty(leftLayout)) {
			leftLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 自定义标题栏左侧按钮
	 */
	public final void hideLeftLayout() {
		if (!ObjectUtils.isEmpty(leftLayout)) {
			leftLayout.setVisibility(View.INVISIBLE);
			// The listener is dropped here, and showLeftLayout does not restore it; call
			// setLeftClickListener again.
			leftLayout.setOnClickListener(null);
		}
	}

	/**
	 * 自定义左侧按钮-事件监听
	 */
	public final void setLeftClickListener(View.OnClickListener onClickListener) {
		if (!ObjectUtils.isEmpty(leftLayout)) {
			leftClickListener = onClickListener;
			leftLayout.setOnClickListener(leftClickListener);
		}
	}

	/**
	 * 自定义右侧按钮-事件监听
	 */
	public final void setRightClickListener(View.OnClickListener onClickListener) {
		if (!ObjectUtils.isEmpty(rightLayout)) {
			// 设置可点击
			rightLayout.setEnabled(true);
			rightLayout.setVisibility(View.VISIBLE);
			rightLayout.setOnClickListener(onClickListener);
		}
	}

	public final View findView(int id) {
		return view.findViewById(id);
	}

	public final void setVisible(boolean visible) {
		if (view != null) {
			if (visible) {
				view.setVisibility(View.VISIBLE);
			} else {
				// GONE removes the bar from layout entirely, unlike hideRightIcon's INVISIBLE.
				view.setVisibility(View.GONE);
			}
		}
	}

	public final void hide() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏标题栏底部分割线
	 */
	public final void hideBottomLine() {
		findView(R.id.bar_line).setVisibility(View.GONE);
	}
}
