/*
 * Builds a hideable numeric keypad that appends digits to a bound EditText. create inflates the
 * layout into the parent and hides the container at once. bindInput stores the field, resets the
 * digit key colors and shows the container, and the hint button hides it again. The constructor
 * fills the static keyCodeMap and keyValueMap through initDigitKeys before any key is wired, and
 * the shared touch listener routes each ACTION_DOWN through keyCodeMap to onKeyPressed. The sure
 * key only locks itself for 500 ms through ToggleKeyboardReenabler, and no listener method is
 * called.
 */
package com.calmeto.mops.widget.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ToggleKeyboard {
    private Context context;
    private View rootView;
    private int normalColor;
    private int pressedColor;
    /**
     * Package-visible so ToggleKeyboardReenabler can re-enable it after a confirm press.
     */
    LinearLayout sureLayout;
    public TextView sureText;
    private LinearLayout deleteLayout;
    /**
     * Set by bindInput; onKeyPressed reads it without a null check, so no key may be pressed
     * before binding.
     */
    private EditText inputField;
    public ImageView hintButton;
    /**
     * Holds the parent passed to create; hide and bindInput switch its visibility between GONE and
     * VISIBLE, so the whole parent is hidden, not just the keypad.
     */
    private View container;
    private ToggleKeyboardListener listener;

    /**
     * Static and filled by initDigitKeys on every constructor call; repeated fills write the same
     * entries, so all instances share identical mappings.
     */
    private static Map<Integer, Integer> keyCodeMap = new HashMap<Integer, Integer>();
    private static Map<Integer, Integer> keyValueMap = new HashMap<Integer, Integer>();

    /**
     * Hides the keyboard right after adding it, so nothing shows until bindInput is called; the
     * empty click listener makes the parent clickable, so taps on it don't pass through.
     */
    public static ToggleKeyboard create(Context context, RelativeLayout parentView, ToggleKeyboardListener listener) {

        View rootView = View.inflate(context, R.layout.view_com_keyboard,
                null);

        ToggleKeyboard keyboard = new ToggleKeyboard(context, rootView);
        keyboard.listener = listener;

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        parentView.addView(rootView, param);
        keyboard.container = parentView;
        keyboard.hide();
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return keyboard;
    }

    /**
     * initDigitKeys runs first, so the maps hold every key before any touch can arrive; the hint
     * button hides the container when clicked.
     */
    private ToggleKeyboard(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        normalColor = context.getResources().getColor(R.color.white);
        pressedColor = context.getResources().getColor(R.color.color_gray_cccccc);
        initDigitKeys();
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

        sureLayout = (LinearLayout) this.rootView
                .findViewById(R.id.com_sure_lay);
        sureLayout.setOnTouchListener(touchListener);

        sureText = (TextView) this.rootView.findViewById(R.id.com_sure_text);

        deleteLayout = (LinearLayout) this.rootView
                .findViewById(R.id.com_delete_imgbt);
        deleteLayout.setOnTouchListener(touchListener);
        this.rootView.findViewById(R.id.com_sure_lay).setOnTouchListener(
                touchListener);
        hintButton = (ImageView) this.rootView
                .findViewById(R.id.com_board_hint_btn);
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Returns the digit key view ids indexed by digit value, with index 0 holding the zero key;
     * initDigitKeys and bindInput both rely on that order.
     */
    private static Integer[] digitButtonIds() {
        return new Integer[]{R.id.com_zero_lay, R.id.com_one_lay,
                R.id.com_two_lay, R.id.com_three_lay, R.id.com_four_lay,
                R.id.com_five_lay, R.id.com_six_lay, R.id.com_seven_lay,
                R.id.com_eight_lay, R.id.com_nine_lay};
    }

    /**
     * Walks digits 0 to 9 with all arrays in the same order, so index i labels, colors and maps
     * the key for digit i. For i = 3, the three text shows 3, com_three_lay maps to KEYCODE_3, and
     * KEYCODE_3 maps back to 3. Because digits.get(i) equals i, keyCodes[digits.get(i)] is
     * keyCodes[i].
     */
    private void initDigitKeys() {
        List<Integer> digits = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        Integer[] buttonIds = digitButtonIds();
        Integer[] textIds = new Integer[]{R.id.com_zero_text,
                R.id.com_one_text, R.id.com_two_text, R.id.com_three_text,
                R.id.com_four_text, R.id.com_five_text, R.id.com_six_text,
                R.id.com_seven_text, R.id.com_eight_text, R.id.com_nine_text};

        Integer[] keyCodes = {KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
                KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8,
                KeyEvent.KEYCODE_9};
        for (int i = 0; i <= 9; i++) {

            ((TextView) rootView.findViewById(textIds[i])).setText(String
                    .valueOf(digits.get(i)));
            rootView.findViewById(buttonIds[i]).setBackgroundColor(normalColor);
            keyCodeMap.put(buttonIds[i], keyCodes[digits.get(i)]);
            keyValueMap.put(keyCodes[i], i);
        }
        // Sure and delete codes are added after the loop; neither has an entry in keyValueMap.
        keyCodeMap.put(R.id.com_sure_lay, KeyEvent.KEYCODE_ENTER);

        keyCodeMap.put(R.id.com_delete_imgbt, KeyEvent.KEYCODE_DEL);
    }

    /**
     * Unlike the other keypads, this listener recolors every key, including the sure key. Each key
     * fires once, on ACTION_DOWN; returning true there keeps the gesture's later events coming, so
     * the color can be restored.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            boolean isPressed = event.getAction() == MotionEvent.ACTION_DOWN;

            if (isPressed) {
                v.setBackgroundColor(pressedColor);
                onKeyPressed(ToggleKeyboard.this,
                        keyCodeMap.get(v.getId()));
            } else {
                v.setBackgroundColor(normalColor);
            }

            return isPressed;
        }
    };

    /**
     * Resets every digit key to normalColor, so no digit key is left showing pressedColor;
     * exceptions from that reset are ignored, and the container is still shown.
     */
    public void bindInput(EditText inputField) {
        this.inputField = inputField;
        try {
            Integer[] buttonIds = digitButtonIds();
            for (int i = 0; i < buttonIds.length; i++) {
                int btnId = buttonIds[i];
                rootView.findViewById(btnId).setBackgroundColor(
                        normalColor);
            }
        } catch (Exception ex) {

        }

        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the whole text and moves the cursor to the end. For example, 45 plus key 6 gives
     * 456 with the cursor at 3; delete on an empty field returns before subSequence is called.
     */
    private static void onKeyPressed(ToggleKeyboard keyboard, int keyCode) {
        int start = 0;

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (keyboard.inputField.length() == 0) {
                return;
            }
            String str = keyboard.inputField.getText().toString();

            keyboard.inputField.setText(str.subSequence(0,
                    keyboard.inputField.length() - 1));
            start = keyboard.inputField.length();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Only debounces: the key is disabled, and the reenabler posted on the main looper
            // restores it after 500 ms; the early return skips the cursor move.
            keyboard.sureLayout.setEnabled(false);
            new Handler(Looper.getMainLooper()).postDelayed(new ToggleKeyboardReenabler(
                    keyboard), 500);
            return;
        } else {
            String str = keyboard.inputField.getText().toString();
            keyboard.inputField.setText(new StringBuffer(str)
                    .append(keyValueMap.get(keyCode).toString()));
            start = keyboard.inputField.length();
        }
        Selection.setSelection(keyboard.inputField.getText(), start);

    }

    public interface ToggleKeyboardListener {
    }

}
