/*
 * Entry point that the web page calls with a JSON message. postMessage parses the message into a
 * JavaScriptRequest and looks up the action registered under its endpoint in the provider. It then
 * attaches the shared callback, sets the request id and runs execute with the request's params. An
 * endpoint with no action gets status 1 at once.
 */
package com.calmeto.mops.manager.javascript;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;

/**
 * Webview调用本地java实现接口
 */
public class JavaScriptInterface {

  private JavaScriptCallback javaScriptCallBack;
  private JavaScriptProvider provider;

  /**
   * A single callback bound to this WebView is shared by every action this interface dispatches.
   */
  public JavaScriptInterface(WebView webView) {
    if (javaScriptCallBack == null) {
      javaScriptCallBack = new JavaScriptCallback();
      javaScriptCallBack.webView= webView;
    }
    provider = new JavaScriptProvider();
  }

  /**
   * Callers register their actions on this provider before the page posts messages.
   */
  public JavaScriptProvider getProvider() {
    return provider;
  }


  @JavascriptInterface
  public synchronized void postMessage(String requestJson) {

    JavaScriptAction action = null;
    JavaScriptRequest request = null;
    try {
      Logger.debug(getClass(), "WEBJS  requestJson = " + requestJson);
      request = (JavaScriptRequest) JsonUtils.fromJson(requestJson, JavaScriptRequest.class);
      Logger.debug(getClass(), "WEBJS  JavaScriptRequest = " + request.getEndpoint());
      // If no action has ever been registered the map is null, and that case is handled like an
      // unknown endpoint.
      if (provider.actions != null) {
        action = provider.actions.get(request.getEndpoint());
      }
      if (action != null) {
        action.callback = javaScriptCallBack;
        action.setRequestId(request.getId());
        action.execute(request.getParams());
      } else {
        Logger.debug(getClass(), "WEBJS jscall error  " + request.getEndpoint() + " null action");
        javaScriptCallBack.callJs(request.getId(), 1, null);
      }
    } catch (Exception e) {
      // Parse errors are only logged; once a request is parsed, the page gets status 1 with no data.
      Logger.error(getClass(), "WEBJS jscall error", e);
      if (request != null) {
        javaScriptCallBack.callJs(request.getId(), 1, null);
      }
    }

  }
}
