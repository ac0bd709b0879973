/*
 * Sends a BaseRequest as a POST whose body is the request's JSON, with its headers and an SSL
 * socket factory from SslUtil. NetworkClient does the sending and hands the response for requestId
 * to the responseListener given to the constructor, and passes the uiCallback along with the
 * dialog flag.
 */
package com.calmeto.mops.util.net;

import android.content.Context;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.net.JsonResponseParser;
import com.calmeto.mops.net.NetworkClient;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.net.SslUtil;
import com.calmeto.mops.ui.base.TitleBarListener;
import com.calmeto.mops.util.Logger;
import com.yolanda.nohttp.RequestMethod;

import java.util.Map;

/**
 * 网络请求发送类：以POST发送BaseRequest的json，响应回调给ResponseListener
 */
public final class RequestSender {

    private Context context;

    private ResponseListener responseListener;

    private TitleBarListener uiCallback;

    public RequestSender(Context context, ResponseListener responseListener, TitleBarListener uiCallback) {
        this.context = context;
        this.responseListener = responseListener;
        this.uiCallback = uiCallback;
    }

    /**
     * 发送请求，显示等待框
     */
    public final void sendRequest(int requestId, BaseRequest request) {
        // By default a waiting dialog is shown while the request runs.
        sendRequest(requestId, request, true);
    }

    /**
     * 发送请求
     *
     * @param showDialog 是否显示等待框
     */
    public final void sendRequest(int requestId, BaseRequest request, boolean showDialog) {
        Logger.log(getClass(), "url:" + request.getUrl());
        JsonResponseParser http = new JsonResponseParser(request.getUrl(), RequestMethod.POST);
        // Every header the request supplies is copied onto the outgoing call before the body is
        // set.
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            http.addHeader(entry.getKey(), entry.getValue());
        }
        http.setRequestBody(request.getJson());
        // A new SSL context is built from SslUtil for every request.
        http.setSSLSocketFactory(SslUtil.createSslContext().getSocketFactory());
        // requestId is passed through so a listener that sends several requests can tell their
        // responses apart.
        NetworkClient.getInstance().request(context, requestId, http, responseListener, uiCallback, showDialog);
    }
}
