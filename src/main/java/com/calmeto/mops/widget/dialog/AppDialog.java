/*
 * Static factory for the app's loading dialog; it only builds the dialog and leaves setup and show
 * to the caller.
 */
package com.calmeto.mops.widget.dialog;

import android.content.Context;

import com.calmeto.mops.widget.progress.LoadingDialog;

/**
 * 应用内通用弹框的创建入口
 */
public final class AppDialog {

    private AppDialog() {
    }

    /**
     * 创建加载框，由调用方设置后 show
     */
    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
