/*
 * Handles JPush broadcasts. Every intent is logged with its extras. For a custom message, the JSON
 * payload is parsed into a PushMessage and sent again inside the app under an action chosen by its
 * contentType. When the user taps a notification, the receiver either signals the running app
 * through MyApplication or starts FirstAppActivity in a new task. Registration,
 * notification-received, rich-push and connection-change intents are only logged, and printBundle
 * builds the extras text for these logs.
 */
package com.calmeto.mops.manager.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calmeto.mops.FirstAppActivity;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.util.Logger;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    /**
     * Checks whether the app already has a task by scanning up to 100 running tasks for one whose
     * top or base activity belongs to this package.
     */
    private void openMainApp(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> rti = mActivityManager
                .getRunningTasks(100);

        final String MY_PKG_NAME = context.getPackageName();
        boolean isAppRunning = false;

        for (ActivityManager.RunningTaskInfo info : rti) {

            // A match at either end of the task counts, so a task whose top activity is ours
            // qualifies even if it started elsewhere.
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
                    || info.baseActivity.getPackageName().equals(
                    MY_PKG_NAME)) {
                isAppRunning = true;
                break;
            }
        }
        Logger.log(this.getClass(), "MY_PKG_NAME:" + MY_PKG_NAME
                + " isAppRunning:" + isAppRunning);
        if (isAppRunning) {
            // The app is already up, so no activity is started; code 1200 goes out with no intent
            // through MyApplication.sendMessageBroadcast.
            MyApplication.getInstance().sendMessageBroadcast(1200, (Intent) null);
        } else {
            // Otherwise FirstAppActivity starts as a launcher main intent with HOME_POSITION set
            // to 2; FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
            // activity.
            Intent i = new Intent(context, FirstAppActivity.class);
            i.putExtra("HOME_POSITION", 2);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // printBundle and the branches below read bundle with no null check, so every intent
        // handled here is expected to carry extras.
        Bundle bundle = intent.getExtras();
        Logger.log(this.getClass(), "intent.getAction():" + intent.getAction());
        // printBundle runs for every intent, including those that reach the unhandled branch.
        Log.e("JPush", "[MyReceiver] onReceive - " + intent.getAction()
                + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle
                    .getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.e("JPush", "[MyReceiver] 接收 Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                .getAction())) {
            Log.e("JPush", "[MyReceiver] 接收到推送下来的自定义消息: "
                    + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // Expects a message such as {"contentType":"SCAN_RET","content":{...}}. A missing key,
            // a non-object content or invalid JSON throws an exception, and the catch below logs
            // it and skips the broadcast.
            try {
                String json = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                JSONObject jsonObject = new JSONObject(json);
                JSONObject contentObj = jsonObject.getJSONObject("content");
                String cType = jsonObject.getString("contentType");
                PushMessage pm = new PushMessage();
                // Content is stored back as a JSON string, so PushMessage can travel as a plain
                // Serializable intent extra.
                pm.content = contentObj.toString();
                pm.contentType = cType;
                // MSG_PWD and MSG_RET both go to PAYMENTCODE_RECEIVER, SCAN_RET goes to
                // SCANPAY_RECEIVER and RECV_RET goes to RECVPAY_RECEIVER; any other contentType is
                // dropped with no log.
                if ("MSG_PWD".equals(pm.contentType)
                        || "MSG_RET".equals(pm.contentType)) {
                    Intent _intent = new Intent();
                    _intent.setAction("PAYMENTCODE_RECEIVER");
                    // setPackage limits delivery to this app's receivers; the message is stored
                    // under PushMessage's class name, and receivers must use that key to read it
                    // back.
                    _intent.setPackage(context.getPackageName());
                    _intent.putExtra(PushMessage.class.getName(), pm);
                    context.sendBroadcast(_intent);
                } else if ("SCAN_RET".equals(pm.contentType)) {
                    Intent _intent = new Intent();
                    _intent.setAction("SCANPAY_RECEIVER");
                    _intent.setPackage(context.getPackageName());
                    _intent.putExtra(PushMessage.class.getName(), pm);
                    context.sendBroadcast(_intent);
                } else if ("RECV_RET".equals(pm.contentType)) {
                    Intent _intent = new Intent();
                    _intent.setAction("RECVPAY_RECEIVER");
                    _intent.setPackage(context.getPackageName());
                    _intent.putExtra(PushMessage.class.getName(), pm);
                    context.sendBroadcast(_intent);
                }
            } catch (Exception e) {
                Log.e("JPush", "jpush error", e);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) {
            Log.e("JPush", "[MyReceiver] 接收到推送下来的通知");
            // The notification id is only logged and not used otherwise.
            int notifactionId = bundle
                    .getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.e("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {
            Log.e("JPush", "[MyReceiver] 用户点击打开了通知");
            // Tapping a notification is the only branch that opens UI.
            openMainApp(context);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK
                .equals(intent.getAction())) {
            Log.e("JPush",
                    "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
                            + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Reads false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
        } else {
            Log.e("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 拼接所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the getter for its known type: the notification id as an int, the
        // connection state as a boolean, the JPush extra as JSON, and every other key as a string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra string is skipped with an info log instead of being parsed.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(
                            bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    // Each JSON field gets its own line: extras {"a":1,"b":"x"} add "value: [a -
                    // 1]" and "value: [b - x]", each after the bundle key.
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey
                                + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON only logs an error; lines already added for other keys stay
                    // in the result.
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for a value that is not a String, so such values
                // appear as "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
