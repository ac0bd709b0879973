/*
 * Posted 500 ms after a confirm press to make ToggleKeyboard's sure layout clickable again.
 */
package com.calmeto.mops.widget.keyboard;

final class ToggleKeyboardReenabler implements Runnable {
    final ToggleKeyboard keyboard;

    ToggleKeyboardReenabler(ToggleKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void run() {
        keyboard.sureLayout.setEnabled(true);
    }
}
