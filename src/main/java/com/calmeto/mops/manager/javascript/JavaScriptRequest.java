package com.calmeto.mops.manager.javascript;

/**
 * One call posted by the page's JavaScript: the action endpoint, the call id to answer, and the
 * action's parameters.
 */
public class JavaScriptRequest {
  private String endpoint;
  private int id;
  private Object params;

  public String getEndpoint() {
    return endpoint;
  }

  public int getId() {
    return id;
  }

  public Object getParams() {
    return params;
  }
}
