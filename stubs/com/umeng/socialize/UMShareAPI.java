/* Stands in for the Umeng share SDK (com.umeng.socialize), which no Maven repository serves: only the members the app calls. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Share SDK entry; activities hand it their results, which a platform client started by a share would read.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * No platform client (WeChat, QQ, ...) runs here, so no share waits for this result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
