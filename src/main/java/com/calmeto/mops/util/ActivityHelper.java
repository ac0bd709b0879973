/*
 * A static helper with no instances that closes the soft keyboard of an activity's window.
 */
package com.calmeto.mops.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Activity helpers.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Hides the soft keyboard shown for the activity's window.
     */
    public static void hideSoftInput(Activity activity) {
        // The decor view's token names the whole window, so no focused view is needed.
        View view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
