/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common). The served AAR's classes can't be loaded under
 * Robolectric (their old bytecode has no stack maps), and usage statistics go to Umeng's service, which is not rebuilt
 * here: the calls the app makes are kept and do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void onProfileSignIn(String userId) {
    }
}
