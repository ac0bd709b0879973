/*
 * An EditText limited to six digits that hides its own text and instead draws six boxes with one
 * dot per typed character. Every text change is reported through InputListener. When the text
 * reaches six characters and differs from the last full value, the first full entry is stored in
 * password and later entries are compared with it, which supports an enter-then-confirm flow.
 */
package com.calmeto.mops.widget.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6 格支付密码输入框，每格显示一个圆点。
 * 输满 6 位时回调 onComplete；password 为空时记下本次输入并回调 onPasswordFilled，
 * 不为空时与之比较，一致回调 onConfirmed，不一致回调 onMismatch。
 */
public class PasswordInputView extends EditText {

    public static final int PASSWORD_LENGTH = 6;

    /**
     * 最近一次输满的内容，同一内容只回调一次；清空后可再次回调
     */
    public String inputText = "";

    /**
     * 第一次输满的密码，设置密码时用于再次输入的确认
     */
    public String password = "";

    private InputListener inputListener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the text at six characters or fewer, so onDraw never has more
        // dots than cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        float density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0xffcccccc);
        dotPaint.setColor(Color.BLACK);
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会走到这里，此时监听尚未设置
        if (inputListener == null) {
            return;
        }
        String value = text.toString();
        inputListener.onTextChanged(value);
        if (value.length() == 0) {
            inputListener.onClear();
        }
        // Dropping below six resets inputText, so typing the same six digits again reports again;
        // a repeated change to the same full value does not.
        if (value.length() < PASSWORD_LENGTH) {
            inputText = "";
        } else if (!value.equals(inputText)) {
            inputText = value;
            inputListener.onComplete();
            // Example with an empty password: 123456 is stored and onPasswordFilled fires; after
            // clearing, 123456 fires onConfirmed and 654321 fires onMismatch. Nothing here resets
            // password.
            if (password == null || password.length() == 0) {
                password = value;
                inputListener.onPasswordFilled();
            } else if (password.equals(value)) {
                inputListener.onConfirmed(value);
            } else {
                inputListener.onMismatch();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the typed digits are never drawn, only the grid and the
        // dots.
        float cellWidth = (float) getWidth() / PASSWORD_LENGTH;
        float height = getHeight();
        canvas.drawRect(0, 0, getWidth(), height, borderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, height, borderPaint);
        }
        // The dot radius is an eighth of the shorter cell side: 600x100 px gives 100 px cells and
        // 12.5 px dots.
        float radius = Math.min(cellWidth, height) / 8;
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < length && i < PASSWORD_LENGTH; i++) {
            canvas.drawCircle(cellWidth * i + cellWidth / 2, height / 2, radius, dotPaint);
        }
    }

    /**
     * 输入回调，各方法默认不处理，按需覆盖
     */
    public interface InputListener {
        default void onTextChanged(String text) {
        }

        default void onClear() {
        }

        default void onComplete() {
        }

        default void onPasswordFilled() {
        }

        default void onConfirmed(String text) {
        }

        default void onMismatch() {
        }
    }
}
