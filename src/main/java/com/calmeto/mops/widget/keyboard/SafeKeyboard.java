/*
 * Wraps ToggleKeyboard behind create, show and hide: show hands the field to
 * ToggleKeyboard.bindInput, and hide forwards to ToggleKeyboard.hide.
 */
package com.calmeto.mops.widget.keyboard;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * 安全数字键盘：即 ToggleKeyboard，show 绑定输入框并显示，hide 隐藏
 */
public final class SafeKeyboard {

    private final ToggleKeyboard keyboard;

    private SafeKeyboard(ToggleKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public static SafeKeyboard create(Activity activity, RelativeLayout parentView, KeyboardListener listener) {
        return new SafeKeyboard(ToggleKeyboard.create(activity, parentView, listener));
    }

    public void show(EditText inputField) {
        keyboard.bindInput(inputField);
    }

    public void hide() {
        keyboard.hide();
    }
}
