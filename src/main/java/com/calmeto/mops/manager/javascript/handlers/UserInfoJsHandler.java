/*
 * Gives a script the logged-in user's id, name and token as JSON, or a false reply with a reason
 * when no user is logged in. The argument is ignored, and every value is read from the session
 * singleton.
 */
package com.calmeto.mops.manager.javascript.handlers;

import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.javascript.JavaScriptAction;
import com.calmeto.mops.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：用户信息
 */
public final class UserInfoJsHandler extends JavaScriptAction {

    @Override
    public void execute(Object object) {
        Map<String, String> info = new HashMap<String, String>();

        if (UserSession.getInstance().isLoggedIn()) {
            info.put("userID", UserSession.getInstance().getCurrentUserData().getUserId());
            info.put("userName", UserSession.getInstance().getUserName());
            info.put("token", UserSession.getInstance().getTokenId());

            respondWithData(true, JsonUtils.toJson(info));
        } else {
            info.put("reason", "用户未登录");
            respondWithData(false, JsonUtils.toJson(info));
        }
    }
}
