package com.calmeto.mops.util;

import android.view.View;

/**
 * Click listener for confirm buttons: a second click within a second of the last one is ignored.
 */
public abstract class ConfirmClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000L;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onConfirm();
        }
    }

    protected abstract void onConfirm();
}
