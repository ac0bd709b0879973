/*
 * Sends a result back to the web page by loading a javascript: URL that calls
 * bridge.bridge.onNativeCallback.
 */
package com.calmeto.mops.manager.javascript;

import android.webkit.WebView;

import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;

/**
 * 本地java实现给webview以通知
 */
public final class JavaScriptCallback {


  WebView webView;

  final void callJs(final int requestId, final int status, final String data) {

    // Posted to the WebView so that loadUrl runs on its thread, whatever thread callJs is called
    // from.
    webView.post(new Runnable() {
      @Override
      public void run() {
        String cmd = "";
        if(ObjectUtils.isNotEmpty(data)){
          // data is spliced in unquoted, so it must already be a JavaScript expression such as
          // JSON: id 7, status 0 and data {"a":1} give onNativeCallback(7,0,{"a":1}).
          cmd = "javascript:bridge.bridge.onNativeCallback(" + requestId + "," + status + "," + data + ")";
        }else{
          cmd = "javascript:bridge.bridge.onNativeCallback(" + requestId + "," + status + ")";
        }
        Logger.debug(getClass(), "js callback cmd=   " + cmd);
        webView.loadUrl(cmd);
      }
    });

  }
}
