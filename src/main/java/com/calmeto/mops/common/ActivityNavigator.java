/*
 * Starts the given activity class from a Context, with no extras or flags.
 */
package com.calmeto.mops.common;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转
 */
public final class ActivityNavigator {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

}
