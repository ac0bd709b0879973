/*
 * Routes in-app broadcasts with action "messageType_msg" to the listener stored in handlers under
 * the intent's "messageTypeKey" number. The first getInstance call creates the single instance,
 * keeps that call's context and registers the receiver once in the constructor.
 */
package com.calmeto.mops.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.calmeto.mops.util.Logger;

import java.util.HashMap;

/**
 * 消息分发处理
 * 说明:
 * 1、统一管理应用内的广播消息，根据消息类型进行分发
 * 2、请求事件触发，统一由分发类进行回调处理
 */
public final class MessageDispatcher {

    Context context = null;

    private static MessageDispatcher instance = null;

    /**
     * Holds one listener per message type; putting another listener under the same key replaces
     * the first.
     */
    public HashMap<Integer, ResultListener> handlers = new HashMap<Integer, ResultListener>();


    private MessageDispatcher(Context context) {
        this.context = context;
        registerMessageReceiver();
    }

    /**
     * Once the instance exists, the context passed to later calls is ignored.
     */
    public synchronized static MessageDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDispatcher(context);
        }
        return instance;
    }

    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(getClass(), "onReceive");
            if (intent.getAction().equals(
                    "messageType_msg")) {
                // A missing extra reads as 0, so a listener stored under key 0 receives those
                // broadcasts.
                int requestType = intent.getIntExtra(
                        "messageTypeKey", 0);

                ResultListener listener = handlers.get(requestType);
                if (listener != null) {
                    listener.onResult(requestType, intent);
                }
            }
        }
    };

    private synchronized void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("messageType_msg");
        // From Android 13 on, the receiver is registered as not exported, so other apps cannot
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(messageReceiver, filter);
        }
    }

}
