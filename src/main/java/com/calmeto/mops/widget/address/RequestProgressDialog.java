/*
 * Spinner progress dialog with no title that ignores outside touches. The one-argument constructor
 * shows a fixed "requesting, please wait" message, and the other shows the caller's msg.
 */
package com.calmeto.mops.widget.address;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public final class RequestProgressDialog extends ProgressDialog {

    public RequestProgressDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(0);
        setMessage("正在请求，请稍候…");
    }

    public RequestProgressDialog(Context context, String msg) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(0);
        setMessage(msg);
    }

}
