/*
 * Lets a page script close its host screen: execute ignores its argument and finishes the held
 * context only when that context is an Activity.
 */
package com.calmeto.mops.manager.javascript.handlers;

import android.app.Activity;
import android.content.Context;

import com.calmeto.mops.manager.javascript.JavaScriptAction;

/**
 * 类说明：关闭页面
 */
public final class CloseWindowJsHandler extends JavaScriptAction {

    private Context context;

    public CloseWindowJsHandler(Context context) {
        this.context = context;
    }

    @Override
    public void execute(Object object) {
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }
}
