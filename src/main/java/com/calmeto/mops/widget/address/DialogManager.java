/*
 * Holds one shared LoadingDialog in a static field so any caller can close it. dismissDialog
 * clears the field on every path, even when dismiss throws an Exception or Error.
 */
package com.calmeto.mops.widget.address;

import android.content.Context;

import com.calmeto.mops.widget.progress.LoadingDialog;

public final class DialogManager {

    public static LoadingDialog dialog;

    public static Context context;

    public static void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        } catch (Error e) {
            e.printStackTrace();
            dialog = null;
        }
    }

}
