/*
 * Holds one shared NoHttp request queue behind a lazily created singleton. Every request is added
 * to that queue, wrapped in a ResponseCallback that manages the progress dialog and turns the
 * result into ResponseListener calls. Each request is tagged with its Context so that cancelBySign
 * can later drop only the requests started from that screen.
 */
package com.calmeto.mops.net;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestQueue;
import com.calmeto.mops.ui.base.TitleBarListener;

/**
 * 
 * 网络请求核心类
 * 
 */
public final class NetworkClient {

    /**
     * The single queue that dispatches every request made through this class.
     */
    private RequestQueue client;

    private static NetworkClient instance = null;

    private NetworkClient() {

        client = NoHttp.newRequestQueue();

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances, each with its own
     * queue.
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
            Request<T> request, ResponseListener responseListener, TitleBarListener uiCallback,
            boolean isCancelable) {

        // The isCancelable flag is passed into the callback's showDialog slot, so it decides
        // whether a progress dialog is shown.
        OnResponseListener<T> callback = new ResponseCallback<T>(
                context, request, responseListener, uiCallback, isCancelable);

        // Tags the request with its context so that a later cancelBySign(context) call can find
        // and cancel it.
        request.setCancelSign(context);
        // The requestId is handed back unchanged in every callback, so one listener can tell apart
        // several requests.
        client.add(requestId, request, callback);
    }

    /**
     * <pre>
     * 取消请求
     * </pre>
     */
    public final void cancelAll() {

        client.cancelAll();
    }

    /**
     * <pre>
     * 取消该context发起的请求
     * </pre>
     */
    public final void cancelBySign(Object context) {

        // Cancels only the requests whose cancel sign equals this object, which request() sets to
        // the calling context.
        client.cancelBySign(context);
    }

}
