/*
 * Base class for native handlers invoked from the web page. Subclasses implement execute and
 * answer through respond or respondWithData.
 */
package com.calmeto.mops.manager.javascript;

/**
 * Webview调用本地java的具体实现
 */
public abstract class JavaScriptAction {

  /**
   * Set before each execute, so a reply reports whichever id was set last on this instance.
   */
  protected int requestId = 0;

  public abstract void execute(Object params);

  public final void setRequestId(int requestId){
    this.requestId = requestId;
  }

  /**
   * Status 0 means success and 1 means failure; if no callback is attached, nothing is sent.
   */
  public final void respondWithData(boolean isSuccess, String data){
    if (callback != null) {
      if (isSuccess) {
        callback.callJs(requestId, 0, data);
      } else {
        callback.callJs(requestId, 1, data);
      }
    }
  }

  public final void respond(boolean isSuccess){
    if (callback != null) {
      if (isSuccess) {
        callback.callJs(requestId, 0, null );
      } else {
        callback.callJs(requestId, 1, null);
      }
    }
  }

  JavaScriptCallback callback;
}
