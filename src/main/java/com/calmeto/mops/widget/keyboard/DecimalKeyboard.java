/*
 * Builds a decimal on-screen keypad from an inflated layout that edits the public inputField at
 * its cursor position. create inflates the layout into the given parent, and every key shares one
 * touch listener. On ACTION_DOWN that listener maps the touched view's id through keyCodeMap and
 * passes the key code to onKeyPressed. Digits and the period are inserted at the selection start,
 * delete removes the character before it, and the sure key calls onConfirm and stays disabled for
 * 500 ms until DecimalKeyboardReenabler runs. Callers assign inputField directly and must do so
 * before the first key press.
 */
package com.calmeto.mops.widget.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.datayp.android.mpos.R;

import java.util.HashMap;
import java.util.Map;

public final class DecimalKeyboard {
    private View rootView;
    private int normalColor;
    private int pressedColor;
    /**
     * Public and read by DecimalKeyboardReenabler; the touch listener compares against its id so
     * it leaves the sure key's color alone.
     */
    public Button sureButton;
    private RelativeLayout deleteLayout;
    /**
     * Set directly by callers, since there is no bind method; onKeyPressed reads it without a null
     * check.
     */
    public EditText inputField;
    public View container;
    private DecimalKeyboardListener listener;
    /**
     * Maps view id to key code, including KEYCODE_PERIOD for the point key; each view wired to
     * touchListener needs an entry, because the Integer is unboxed.
     */
    private static Map<Integer, Integer> keyCodeMap = new HashMap<Integer, Integer>();
    /**
     * Maps key code to the exact text inserted, e.g. KEYCODE_PERIOD to a period.
     */
    private static Map<Integer, String> keyValueMap = new HashMap<Integer, String>();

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
        keyCodeMap.put(R.id.com_point_lay, KeyEvent.KEYCODE_PERIOD);
        keyCodeMap.put(R.id.com_sure_lay, KeyEvent.KEYCODE_ENTER);
        keyCodeMap.put(R.id.com_delete_imgbt, KeyEvent.KEYCODE_DEL);

        keyValueMap.put(KeyEvent.KEYCODE_1, "1");
        keyValueMap.put(KeyEvent.KEYCODE_2, "2");
        keyValueMap.put(KeyEvent.KEYCODE_3, "3");
        keyValueMap.put(KeyEvent.KEYCODE_4, "4");
        keyValueMap.put(KeyEvent.KEYCODE_5, "5");
        keyValueMap.put(KeyEvent.KEYCODE_6, "6");
        keyValueMap.put(KeyEvent.KEYCODE_7, "7");
        keyValueMap.put(KeyEvent.KEYCODE_8, "8");
        keyValueMap.put(KeyEvent.KEYCODE_9, "9");
        keyValueMap.put(KeyEvent.KEYCODE_0, "0");
        keyValueMap.put(KeyEvent.KEYCODE_PERIOD, ".");
    }

    private DecimalKeyboard(Context context, View rootView) {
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
        this.rootView.findViewById(R.id.com_point_lay).setOnTouchListener(
                touchListener);

        sureButton = (Button) this.rootView.findViewById(R.id.com_sure_lay);
        sureButton.setOnTouchListener(touchListener);

        deleteLayout = (RelativeLayout) this.rootView
                .findViewById(R.id.com_delete_imgbt);
        deleteLayout.setOnTouchListener(touchListener);

    }

    /**
     * Adds the inflated keypad to parentView, filling it, and records parentView as container; the
     * empty click listener makes the parent clickable, so taps on it stop there.
     */
    public static DecimalKeyboard create(Context context,
                                         RelativeLayout parentView, DecimalKeyboardListener listener) {

        View rootView = View.inflate(context, R.layout.view_com_keyboard1,
                null);

        DecimalKeyboard keyboard = new DecimalKeyboard(context, rootView);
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

            }
        });
        return keyboard;
    }

    /**
     * Each key fires once, on ACTION_DOWN; returning true there keeps the rest of the gesture
     * coming to this listener, so the key's color can be reset on a later event.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            boolean isPressed = event.getAction() == MotionEvent.ACTION_DOWN;

            if (isPressed) {
                if (v.getId() != sureButton.getId()) {
                    v.setBackgroundColor(pressedColor);
                }
                onKeyPressed(DecimalKeyboard.this,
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
     * Works at the cursor rather than at the end of the text. For text 1.5 with the cursor at 1,
     * key 2 gives 12.5, and delete with the cursor at 3 removes the 5.
     */
    private static void onKeyPressed(DecimalKeyboard keyboard, int keyCode) {
        int selectionStart = keyboard.inputField.getSelectionStart();
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (keyboard.inputField.length() != 0) {
                Editable editable = keyboard.inputField.getText();
                // A cursor at position 0 has nothing before it, so delete does nothing there.
                if (selectionStart > 0) {
                    editable.delete(selectionStart - 1, selectionStart);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER)

        {
            // Disabled before the callback, so repeat taps in the next 500 ms are ignored; the
            // reenabler posted on the main looper turns it back on.
            keyboard.sureButton.setEnabled(false);
            if (keyboard.listener != null) {
                keyboard.listener.onConfirm();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new DecimalKeyboardReenabler(
                    keyboard), 500);
        } else {
            keyboard.inputField.getText().insert(selectionStart,
                    keyValueMap.get(keyCode));
        }

    }

    public interface DecimalKeyboardListener {
        void onConfirm();
    }
}
