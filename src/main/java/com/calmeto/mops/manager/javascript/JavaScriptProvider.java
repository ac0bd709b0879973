/*
 * Holds the endpoint-to-action map that JavaScriptInterface consults. The map is created on the
 * first registerAction, and registering an existing mark replaces its action.
 */
package com.calmeto.mops.manager.javascript;

import java.util.HashMap;
import java.util.Map;

public final class JavaScriptProvider {

  JavaScriptProvider() {
  }

  public Map<String, JavaScriptAction> actions;

  public final void registerAction(String mark, JavaScriptAction action) {

    if (actions == null) {
      actions = new HashMap<String, JavaScriptAction>();
    }
    actions.put(mark, action);
  }

}
