/*
 * Builds an on-screen amount keypad from an inflated layout and types into an EditText that is
 * bound later through bindInput. create inflates the layout, fills the given parent with it and
 * attaches one shared touch listener to every key. On each ACTION_DOWN that listener looks up the
 * touched view's id in keyCodeMap and hands the key code to onKeyPressed. Digits are appended to
 * the end of the bound field, delete trims its last character, the double-zero key reports
 * onClear, and the sure key calls onConfirm and then locks itself for 500 ms through
 * AmountKeyboardReenabler. bindInput must run before any key is touched, because onKeyPressed
 * reads the bound field without a null check.
 */
package com.calmeto.mops.widget.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;

import java.util.HashMap;
import java.util.Map;

public final class AmountKeyboard {
    private Context context;
    private View rootView;
    /**
     * Resolved once in the constructor; the touch listener switches a key to pressedColor on
     * ACTION_DOWN and back to normalColor on any other action.
     */
    private int normalColor;
    private int pressedColor;
    /**
     * Package-visible so AmountKeyboardReenabler can re-enable it after a confirm press; the touch
     * listener also compares against its id so it never recolors the sure key.
     */
    Button sureButton;
    private RelativeLayout deleteLayout;
    private EditText amountInput;
    /**
     * Holds the parent layout passed to create, not the inflated keypad; bindInput makes it
     * visible.
     */
    private View container;
    /**
     * Decides both which double-zero hint view is shown and what the double-zero key does: while
     * true, the key triggers onClear instead of editing the field.
     */
    private boolean useImageHint = true;
    private TextView dzeroText;
    private ImageView dzeroImage;
    private AmountKeyboardListener listener;
    /**
     * Maps each key view id to the key code passed to onKeyPressed; every view given touchListener
     * needs an entry here, because the looked-up Integer is unboxed to int.
     */
    private static Map<Integer, Integer> keyCodeMap = new HashMap<Integer, Integer>();
    /**
     * Maps a digit key code to the digit appended to the field, e.g. KEYCODE_7 to 7; only digit
     * codes have entries.
     */
    private static Map<Integer, Integer> keyValueMap = new HashMap<Integer, Integer>();

    static {
        keyCodeMap.put(R.id.com_one_lay, KeyEvent.KEYCODE_1);
        keyCodeMap.put(R.id.com_two_lay, KeyEvent.KEYCODE_2);
        keyCodeMap.put(R.id.com_three_lay, KeyEvent.KEYCODE_3);
        keyCodeMap.put(R.id.com_four_lay, KeyEvent.KEYCODE_4);
        keyCodeMap.put(R.id.com_five_lay, KeyEvent.KEYCODE_5);
        keyCodeMap.put(R.id.com_six_lay, KeyEvent.KEYCODE_6);
        keyCodeMap.put(R.id.com_seven_lay, KeyEvent.KEYCODE_7);
        keyCodeMap.put(R.id.com_eight_lay, KeyEvent.KEYCODE_8);
        keyCodeMap.put(R.id.com_nine_lay, KeyEvent.KEYCODE_9);
        keyCodeMap.put(R.id.com_zero_lay, KeyEvent.KEYCODE_0);
        // key code 21 stands for the double-zero key
        keyCodeMap.put(R.id.com_dzero_lay, 21);
        keyCodeMap.put(R.id.com_sure_lay, KeyEvent.KEYCODE_ENTER);
        keyCodeMap.put(R.id.com_delete_imgbt, KeyEvent.KEYCODE_DEL);

        keyValueMap.put(KeyEvent.KEYCODE_1, 1);
        keyValueMap.put(KeyEvent.KEYCODE_2, 2);
        keyValueMap.put(KeyEvent.KEYCODE_3, 3);
        keyValueMap.put(KeyEvent.KEYCODE_4, 4);
        keyValueMap.put(KeyEvent.KEYCODE_5, 5);
        keyValueMap.put(KeyEvent.KEYCODE_6, 6);
        keyValueMap.put(KeyEvent.KEYCODE_7, 7);
        keyValueMap.put(KeyEvent.KEYCODE_8, 8);
        keyValueMap.put(KeyEvent.KEYCODE_9, 9);
        keyValueMap.put(KeyEvent.KEYCODE_0, 0);
    }

    /**
     * Looks up each key in the inflated layout, attaches the shared touch listener to it, then
     * shows one of the two double-zero hint views according to useImageHint. The constructor is
     * private, so instances come only from create, which also sets listener and container.
     */
    private AmountKeyboard(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        normalColor = context.getResources().getColor(R.color.white);
        pressedColor = context.getResources().getColor(R.color.color_gray_cccccc);
        this.rootView.findViewById(R.id.com_one_lay).setOnTouchListener(
                touchListener);
        this.rootView.findViewById(R.id.com_two_lay).setOnTouchListener(
                touchListener);
        this.rootView.findViewById(R.id.com_three_lay).setOnTouchListener(
                touchListener);
        this.rootView.findViewById(R.id.com_four_lay).setOnTouchListener(
                touchListener);
        this.rootView.findViewById(R.id.com_five_lay).setOnTouchListener(
                touchListener);
        this.rootView.findViewById(R.id.com_six_lay).setOnTouchListener(
                touchListener);
        this.rootView.findViewById(R.id.com_seven_lay).setOnTouchListener(
                touchListener);
        this.rootView.findViewById(R.id.com_eight_lay).setOnTouchListener(
                touchListener);
        this.rootView.findViewById(R.id.com_nine_lay).setOnTouchListener(
                touchListener);
        this.rootView.findViewById(R.id.com_zero_lay).setOnTouchListener(
                touchListener);

        this.rootView.findViewById(R.id.com_dzero_lay).setOnTouchListener(
                touchListener);

        sureButton = (Button) this.rootView.findViewById(R.id.com_sure_lay);
        sureButton.setOnTouchListener(touchListener);

        deleteLayout = (RelativeLayout) this.rootView
                .findViewById(R.id.com_delete_imgbt);
        deleteLayout.setOnTouchListener(touchListener);

        dzeroImage = (ImageView) this.rootView.findViewById(R.id.com_dzero_img);
        dzeroText = (TextView) this.rootView.findViewById(R.id.com_dzero_text);
        if (useImageHint) {
            dzeroText.setVisibility(View.GONE);
            dzeroImage.setVisibility(View.VISIBLE);
        } else {
            dzeroText.setVisibility(View.VISIBLE);
            dzeroImage.setVisibility(View.GONE);
        }

        this.rootView.findViewById(R.id.com_sure_lay).setOnTouchListener(
                touchListener);
    }

    /**
     * Inflates the keypad into parentView at full width and height and keeps parentView as the
     * container. The no-op click listener makes the parent clickable, so taps on it are consumed
     * instead of reaching views underneath.
     */
    public static AmountKeyboard create(Context context, RelativeLayout parentView, AmountKeyboardListener listener) {
        View rootView = View.inflate(context, R.layout.view_new_com_keyboard, null);

        AmountKeyboard keyboard = new AmountKeyboard(context, rootView);
        keyboard.listener = listener;

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setVisibility(View.VISIBLE);
        parentView.addView(rootView, param);
        keyboard.container = parentView;
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });
        return keyboard;
    }

    /**
     * Shared by all keys. Returning true for ACTION_DOWN keeps the gesture's later events coming
     * to this listener, which restores the key's color on them; the key action fires once per
     * press, on the down event.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            boolean isPressed = event.getAction() == MotionEvent.ACTION_DOWN;

            if (isPressed) {
                if (v.getId() != sureButton.getId()) {
                    v.setBackgroundColor(pressedColor);
                }
                onKeyPressed(AmountKeyboard.this,
                        keyCodeMap.get(v.getId()));
            } else {
                if (v.getId() != sureButton.getId()) {
                    v.setBackgroundColor(normalColor);
                }
            }

            return isPressed;
        }
    };

    /**
     * The show flag sets the enabled state of the sure key, not its visibility.
     */
    public void setSureButton(boolean show, String text) {
        sureButton.setEnabled(show);
        sureButton.setText(text);
    }

    /**
     * Points the keypad at the field to edit and shows the container; call this before any key
     * press.
     */
    public void bindInput(EditText amtInput) {
        amountInput = amtInput;
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Edits the bound field from a key code. The delete and digit paths rebuild the whole text and
     * then move the cursor to the end through Selection. For example, text 12 plus key 3 gives 123
     * with the cursor at 3, and delete then gives 12 with the cursor at 2.
     */
    private static void onKeyPressed(AmountKeyboard keyboard, int keyCode) {
        int start = 0;
        String str = null;

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Returns early on an empty field, before subSequence would be given an end of -1.
            if (keyboard.amountInput.length() == 0) {
                return;
            }
            str = keyboard.amountInput.getText().toString();

            keyboard.amountInput.setText(str.subSequence(0,
                    keyboard.amountInput.length() - 1));
            start = keyboard.amountInput.length();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Disabling the key first means presses during the callback and for the next 500 ms
            // find it disabled; the runnable posted on the main looper enables it again.
            keyboard.sureButton.setEnabled(false);
            if (keyboard.listener != null) {
                keyboard.listener.onConfirm();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new AmountKeyboardReenabler(
                    keyboard), 500);
            return;
        } else {
            str = keyboard.amountInput.getText().toString();
            keyboard.amountInput.setText(str);
            // Double-zero key: returns early, so the cursor is not moved.
            if (keyCode == 21) {
                if (keyboard.useImageHint) {
                    if (keyboard.listener != null) {
                        keyboard.listener.onClear();
                    }
                } else {
                    keyboard.amountInput.setText(keyboard.context.getResources().getString(
                            R.string.com_amt_str));
                }
                return;
            } else {
                // Appends the digit for this key code; a code with no keyValueMap entry would fail
                // at toString here.
                keyboard.amountInput.setText(new StringBuffer(str)
                        .append(keyValueMap.get(keyCode).toString()));
            }

            start = keyboard.amountInput.length();
        }
        Selection.setSelection(keyboard.amountInput.getText(), start);

    }

    public interface AmountKeyboardListener {
        void onConfirm();

        void onClear();
    }

}
