/*
 * Draws a vertical index bar with a location entry and the letters A to Z, and reports which entry
 * the finger is over. The bar's height is split evenly among the 27 entries. dispatchTouchEvent
 * maps the touch y to an index and, only when the index changes, notifies the listener, redraws
 * and updates an optional overlay TextView. Release or cancel clears the selection and hides the
 * overlay.
 */
package com.calmeto.mops.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;

public class SideLetterBar extends View{
	// 触摸事件
	private LetterChangedListener listener;
	// 26个字母
	private static final String[] letters = { "定位", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	// 选中
	private int selectedIndex = -1;
	// 画笔
	private Paint paint = new Paint();

	private TextView overlay;

	/**
	 * This is true between down and up or cancel, and while set, onDraw first clears the canvas to
	 * transparent.
	 */
	private boolean touching = false;

	/**
	 * 覆写构造函数
	 * @param context
	 */
	public SideLetterBar(Context context) {
		super(context);
	}

	/**
	 * 覆写构造函数
	 * @param context
	 */
	public SideLetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 覆写构造函数
	 * @param context
	 */
	public SideLetterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOverlay(TextView overlay) {
		this.overlay = overlay;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(touching)
			canvas.drawColor(0);
		// 获取焦点改变背景颜色.
		int viewHeight = getHeight(); // 获取对应高度
		int viewWidth = getWidth(); // 获取对应宽度
		// This uses integer division: with a height of 540, each of the 27 rows is 20 pixels, and
		// any leftover pixels sit at the bottom.
		int singleHeight = viewHeight / letters.length; // 获取每一个字母的高度
		for (int i = 0; i < letters.length; i++) {
			// The paint is reset after each letter, so size, color and antialiasing are set again
			// on every pass.
			paint.setTextSize(getResources().getDimension(R.dimen.side_letter_bar_letter_size));
			paint.setColor(getResources().getColor(R.color.city_tv_color));
			paint.setAntiAlias(true); // 设置画笔的锯齿效果
			if (i == selectedIndex) {
				paint.setColor(getResources().getColor(R.color.city_tv_color));
			}
			// 画出相对应的字母
			float xPos = viewWidth / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of row i. For example, row 2 draws at y = 60 with
			// 20-pixel rows.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			paint.reset(); // 重置画笔
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		final float y = event.getY(); // 点击y坐标

		final int oldSelected = selectedIndex; // 先前选中项(方便比较是否选中同一项)

		final LetterChangedListener listener = SideLetterBar.this.listener;

		// This scales y to an index. For example, y 300 on a 540-pixel bar gives (300/540)*27 =
		// 15, the entry "O". Values outside 0 to 26, such as from a drag well past either end, are
		// ignored below.
		final int c = (int)((y/getHeight())*letters.length);

		switch (action) {
		// 按下操作
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// Without a listener nothing is selected or shown, and touching the current index
			// again does nothing.
			if (oldSelected != c && listener != null) {
				if (c > -1 && c < letters.length) {
					listener.onLetterChanged(letters[c]);
					selectedIndex = c;
					invalidate();
					if (overlay != null) {
						overlay.setVisibility(View.VISIBLE);
						overlay.setText(letters[c]);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelected != c && listener != null) {
				if (c > -1 && c < letters.length) {
					listener.onLetterChanged(letters[c]);
					selectedIndex = c;
					invalidate();
					if (overlay != null) {
						overlay.setVisibility(View.VISIBLE);
						overlay.setText(letters[c]);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting to -1 makes the next press on any entry count as a change.
			touching = false;
			selectedIndex = -1;
			invalidate();
			if (overlay != null) {
				overlay.setVisibility(View.GONE);
			}
			break;
		}

		// Every event is consumed here without calling super, so onTouchEvent is never reached
		// through this view's dispatch.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 向外公开的方法
	 * 
	 * @param listener
	 */
	public void setOnLetterChangedListener(LetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 接口
	 */
	public interface LetterChangedListener {
		public void onLetterChanged(String letter);
	}

}
