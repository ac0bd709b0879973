/*
 * EditText that shows its right compound drawable as a clear button only while text is present and
 * clears the field when that area is tapped, notifying an optional listener. A mode read from the
 * XML styleable adds one behaviour per change: card-number grouping into blocks of four, text
 * recolouring for phone input, or a limit of two decimal places for money. One TextWatcher runs
 * the mode step first and then refreshes the drawables. setError swaps in a fixed-size warning
 * icon.
 */
package com.calmeto.mops.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.util.ObjectUtils;

/**
 * 带删除功能的输入框
 */
public class EditTextWithDelete extends EditText {
	private Context context;
	private OnClearListener clearListener;

	//卡号风格
	private final String separator = " ";
	private boolean formatting = false;

	public static final int PHONE_CARD = 666;
	public static final int NORMAL = 0;
	public static final int CARD_NUM = 999;
	public static final int MONEY = 888;
	/**
	 * Comes from the first styleable attribute; the one-argument constructor leaves it at NORMAL.
	 */
	private int mode;

	public EditTextWithDelete(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithDelete);
		mode = typedArray.getInt(0, NORMAL);
		typedArray.recycle();
		this.context = context;
		init();

	}

	public EditTextWithDelete(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithDelete);
		mode = typedArray.getInt(0, NORMAL);
		typedArray.recycle();
		init();
	}

	@Override
	public void setError(CharSequence error) {
		super.setError(error);
		Drawable drawable = context.getResources().getDrawable(
				R.mipmap.ic_warning);
		// setError with a drawable uses its bounds as given, so a 50 by 50 pixel size is fixed
		// here.
		drawable.setBounds(0, 0, 50, 50);
		setError(error, drawable);
	}

	/**
	 * No initializers, so anything the overridden setCompoundDrawables stores during the super
	 * constructor is kept.
	 */
	private Drawable clearIcon;
	private Drawable leftIcon;

	private void init() {

		if (mode == CARD_NUM) {
			// The watcher is not yet attached, so setText here causes no re-entrant call to reset
			// the flag; it is cleared by hand instead.
			formatWithSpaces(this.getText());
			formatting = false;
		}

		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// NORMAL matches no case and only refreshes the drawables.
				switch (mode) {
					case CARD_NUM:
						formatWithSpaces(s);
						break;
					case PHONE_CARD:
						if(!ObjectUtils.isEmpty(s.toString())) {
							setPhotoViewColor(true);
						} else {
							setPhotoViewColor(false);
						}
						break;
					case MONEY:
						String string = s.toString();
						int firstDot = string.indexOf(".");

						// A dot at index 0 or no dot skips the limit; for 12.345 the dot is at 2,
						// 6 - 2 - 1 = 3 decimals, so index 5 is deleted, giving 12.34.
						if(firstDot > 0) {

							// 最多保留两位小数
							if(string.length() - firstDot - 1 > 2) {
								// Removes one extra digit; the edit fires the watcher again, which
								// repeats until two decimals remain.
								s.delete(firstDot + 3, firstDot + 4);
							}
						} else {
							updateCompoundDrawables();
							return;
						}
						break;
				}

				updateCompoundDrawables();
			}
		});

		updateCompoundDrawables();
	}

	private void setPhotoViewColor(boolean enable) {
		if (enable)
			//检测到输入值后，highLight
			this.setTextColor(getResources().getColor(
					R.color.black));
		else
			this.setTextColor(getResources().getColor(
					R.color.color_b));
	}

	//设置银行卡号风格
	private void formatWithSpaces(Editable s) {
		// setText below fires afterTextChanged again; this flag makes that nested call only reset
		// itself instead of reformatting.
		if (formatting) {
			formatting = false;
		} else {
			formatting = true;
			String str = s.toString().trim().replaceAll(separator, "");
			StringBuilder newString = new StringBuilder();
			int len = str.length();
			for (int i = 0; i < len; i++) {
				newString.append(str.charAt(i));
				// Spaces go after indices 3, 7, 11 and 15 unless it is the last character, so
				// 1234567890 becomes 1234 5678 90.
				if (i == 3 || i == 7 || i == 11 || i == 15) {
					if(i != len-1) {
						newString.append(separator);
					}
				}
			}
			int position = newString.length();
			setText(newString.toString());
			// The cursor is always placed at the end after reformatting.
			setSelection(position);
		}
	}

	private void updateCompoundDrawables() {
		// Has the text field content?
		if (length() == 0)
			setCompoundDrawables(leftIcon, null, null, null);
		else
			setCompoundDrawables(leftIcon, null, clearIcon, null);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// Null arguments are not stored, so hiding the clear icon on empty text keeps it for
		// later.
		if (right != null)
			clearIcon = right;

		if (left != null)
			leftIcon = left;

		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(clearIcon != null && length() > 0 && event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			// getTotalPaddingRight includes the drawable width, so this band between it and the
			// plain padding covers the clear icon.
			boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));

			// Now check on the height
			int height = clearIcon.getBounds().height() + 30;
			int y = (int) event.getY();
			int distance = (getHeight() - height) / 2;
			boolean isInnerHeight = (y > distance) && (y < (distance + height));

			if(isInnerWidth && isInnerHeight) {
				// User has clicked the clear icon so clear the contents of the EditText
				setText("");
				// Notify the listener
				if(clearListener != null) {
					clearListener.onClear();
				}
			}
		}
		// The event always reaches EditText too, so focus and cursor handling still run after
		// clearing.
		return super.onTouchEvent(event);
	}

	public void setTextEditClearListener(OnClearListener listener) {
		this.clearListener = listener;
	}

	public interface OnClearListener {
		void onClear();
	}

}
