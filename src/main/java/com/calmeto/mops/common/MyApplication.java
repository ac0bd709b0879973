/*
 * The application object stores itself as the static instance in onCreate and starts the HTTP and
 * push libraries there, so getInstance returns null before that point. It keeps a list of
 * activities for finishAll. It sends in-app messages as broadcasts limited to this package and
 * registers listeners with MessageDispatcher by type. It reads the default home menus from a
 * bundled JSON asset.
 */
package com.calmeto.mops.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calmeto.mops.manager.response.AppHomeMenuBean;
import com.calmeto.mops.manager.response.LoadResource;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.yolanda.nohttp.NoHttp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：全局状态、页面栈、应用内消息广播
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public boolean debugMode;

    /**
     * "全部"菜单是否有新功能
     */
    public boolean netReady;

    /**
     * 新功能标记的起始版本
     */
    public int unreadCount;

    /**
     * Activities are added only by pushActivity and cleared only by finishAll.
     */
    private ArrayList<Activity> activities = new ArrayList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NoHttp.init(this);
        JPushInterface.init(this);
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭记录的所有页面
     */
    public void finishAll() {
        // Already finishing activities are skipped, and the list is emptied afterwards either way.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * 发送应用内消息，由MessageDispatcher按消息类型分发
     */
    public void sendMessageBroadcast(int type, Intent intent) {
        // A null intent becomes an empty one, so a message can be sent with no payload.
        if (intent == null) {
            intent = new Intent();
        }
        // The action and the type extra are what the receiver matches on; setPackage keeps the
        // broadcast inside this app.
        intent.setAction("messageType_msg");
        intent.putExtra("messageTypeKey", type);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void registerMessageListener(int type, ResultListener listener) {
        MessageDispatcher.getInstance(this).handlers.put(type, listener);
    }

    /**
     * 默认首页菜单，取服务端菜单失败时使用
     */
    public ArrayList<AppHomeMenuBean> loadDefaultMenus() {
        try {
            InputStream in = getAssets().open("default_menus.json");
            // The \A delimiter makes the whole stream one token; an empty file makes next() throw,
            // which is caught below.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            return JsonUtils.fromJson(json, LoadResource.class).getUserAppMenus();
        } catch (Exception e) {
            Logger.error(getClass(), "load default menus", e);
            return null;
        }
    }
}
