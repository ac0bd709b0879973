/*
 * Routes a script's coupon-activity request by login state and the session's activity status. A
 * logged-out user is sent to login; status 1 opens the active coupon list; status 2 shows an
 * already-joined toast; any other status broadcasts message 1026 with no intent and finishes the
 * host Activity. The argument to execute is not read.
 */
package com.calmeto.mops.manager.javascript.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calmeto.mops.common.ActivityNavigator;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.javascript.JavaScriptAction;
import com.calmeto.mops.ui.activitys.account.coupon.CouponListActiveActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ToastUtils;

/**
 * 类说明：优惠券活动
 */
public final class CouponActivityJsHandler extends JavaScriptAction {

    private Context context;

    public CouponActivityJsHandler(Context context) {
        this.context = context;
    }

    @Override
    public void execute(Object object) {
        // isLoggedIn is called statically; the result of the getInstance call before it is
        // discarded.
        UserSession.getInstance();
        if (!UserSession.isLoggedIn()) {
            ActivityNavigator.startActivity(context, LoginActivity.class);
        } else {
            Logger.debug(getClass(), "active status:" + UserSession.getInstance().getActivityStatus());
            switch(UserSession.getInstance().getActivityStatus()) {
                case 1:
                    ActivityNavigator.startActivity(context, CouponListActiveActivity.class);
                    break;
                case 2:
                    ToastUtils.show(context, "您已参与过此活动！");
                    break;
                default:
                    MyApplication.getInstance().sendMessageBroadcast(1026, (Intent) null);
                    ((Activity)context).finish();
            }
                
        }
    }
}
