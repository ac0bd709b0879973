/*
 * Posted 500 ms after a confirm press to make DecimalKeyboard's sure key clickable again.
 */
package com.calmeto.mops.widget.keyboard;

final class DecimalKeyboardReenabler implements Runnable {
    final DecimalKeyboard keyboard;

    DecimalKeyboardReenabler(DecimalKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void run() {
        keyboard.sureButton.setEnabled(true);
    }
}
