/*
 * Starts a third-party share from a script, with a throttle and parameter checks before any share
 * begins. Calls within 500 ms of the last accepted call are refused; url and shareLevel are then
 * read from the argument's string map, and a missing url replies false with a reason. Only
 * shareLevel "1" launches a share, whose listener shows a toast for each outcome. True is replied
 * whenever url is present, without waiting for the share, and any exception replies false.
 */
package com.calmeto.mops.manager.javascript.handlers;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calmeto.mops.manager.javascript.JavaScriptAction;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：第三方分享
 */
public final class ShareJsHandler extends JavaScriptAction {

    Activity activity;

    boolean sharing = false;
    
    /**
     * Time of the last call that passed the throttle; it starts at 0, so the first call passes.
     */
    private long lastClickTime;

    public ShareJsHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Object object) {

        try{
            
            long currentTimeMills = System.currentTimeMillis();
            // For example, a call at 10,000 ms after an accepted one at 9,600 ms differs by 400
            // and is refused. Rejected calls do not update lastClickTime, so the window counts
            // from the last accepted call.
            if(currentTimeMills - lastClickTime <=500){
                
                Map<String, String> info = new HashMap<String, String>();
                info.put("reason", "操作频繁");
                respondWithData(false, JsonUtils.toJson(info));
                return;
            } else {
                lastClickTime = currentTimeMills;
            }
            
            String string = JsonUtils.toJson(object);
            HashMap<String, String> map = JsonUtils.toMap(string);
            
            String url = null;
            String shareLevel = null;
            
            // A null map gives an empty url, which then fails the url check below.
            if(null == map){
                url = "";
            } else {
                url = map.get("url");
            }
            
            if(null == map){
                shareLevel = "";
            } else {
                shareLevel = map.get("shareLevel");
            }

            if(ObjectUtils.isEmpty(url)){
                Map<String, String> info = new HashMap<String, String>();
                info.put("reason", "参数错误");
                respondWithData(false, JsonUtils.toJson(info));
            } else {
                
                if(ObjectUtils.isNotEmpty(shareLevel)){
                    if("1".equals(shareLevel)){
                        ObjectUtils.share(activity,"天天掌柜好友注册邀请" ,url,new UMShareListener() {

                            @Override
                            public void onStart(SHARE_MEDIA media) {
                                sharing = false;
                            }

                            @Override
                            public void onResult(SHARE_MEDIA arg0) {
                                sharing = false;
                                ToastUtils.show(activity ,"分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA arg0, Throwable arg1) {
                                sharing = false;
                                ToastUtils.show(activity , "分享出错");
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA arg0) {
                                sharing = false;
                                ToastUtils.show(activity , "分享取消");
                            }
                        });
                    }
                    
                }
                // Replies true even when shareLevel is empty or not "1" and no share was started.
                respond(true);
            }
        } catch (Exception e){
            respond(false);
        }
    }
}
