/*
 * A spinner ProgressDialog with no title bar and a fixed loading message; touches outside it do
 * not dismiss it.
 */
package com.calmeto.mops.widget.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题的转圈加载框，点外部不关闭
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage("加载中，请稍候…");
    }
}
