/*
 * On the back key it closes the loading dialog held by DialogManager, not the dialog passed in. It
 * returns false so the default back handling still runs.
 */
package com.calmeto.mops.widget.address;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogManager.dismissDialog();
        }
        return false;
    }
}
