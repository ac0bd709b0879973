/*
 * Posted 500 ms after a confirm press to make AmountKeyboard's sure key clickable again.
 */
package com.calmeto.mops.widget.keyboard;

final class AmountKeyboardReenabler implements Runnable {
    final AmountKeyboard keyboard;

    AmountKeyboardReenabler(AmountKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void run() {
        keyboard.sureButton.setEnabled(true);
    }
}
