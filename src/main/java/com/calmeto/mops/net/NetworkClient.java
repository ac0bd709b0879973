package com.calmeto.mops.net;

import android.content.Context;

import com.c.a.g;
import com.c.a.s;
import com.c.a.t;
import com.c.a.w;
import com.c.a.z;
import com.calmeto.mops.ui.base.TitleBarListener;

/**
 * 
 * 网络请求核心类
 * 
 */
public final class NetworkClient {

    private z client;

    private static NetworkClient instance = null;

    private NetworkClient() {

        client = s.b();

    }

    /**
     * Lazily created singleton. Synchronized so concurrent first calls still build only one
     * client.
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /**
     * 发起请求
     * 
     * 
     * @param requestId 请求Id
     * 
     * @param request 请求参数
     * 
     * @param responseListener 返回回调
     * 
     */
    public final <T> void request(Context context, int requestId,
            w<T> request, ResponseListener responseListener, TitleBarListener uiCallback,
            boolean isCancelable) {

        // A new callback per request. isCancelable becomes ResponseCallback's showDialog and
        // decides whether a progress dialog appears.
        t<T> callback = new ResponseCallback<T>(
                context, request, responseListener, uiCallback, isCancelable);

        client.a(requestId, request, callback);
    }

    /**
     * <pre>
     * 取消请求
     * </pre>
     */
    public final void cancelAll() {

        z client = this.client;
        // Iterates while holding the collection's own monitor, so code locking the same object
        // cannot change it mid-loop.
        synchronized (client.a) {
            for (g entry : client.a) {
                entry.b.d(true);
            }
        }
    }

}
