/*
 * Spinner-style progress dialog with no title bar and a message from the com_txn_dear string
 * resource; touches outside it do not close it.
 */
package com.calmeto.mops.widget.address;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.datayp.android.mpos.R;

public final class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(0);
        setMessage(context.getString(R.string.com_txn_dear));
    }

}
