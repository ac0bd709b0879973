package com.calmeto.mops.widget.keyboard;

/**
 * SafeKeyboard 的回调，与 ToggleKeyboard 的监听相同
 */
public interface KeyboardListener extends ToggleKeyboard.ToggleKeyboardListener {
}
