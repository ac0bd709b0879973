/*
 * A Runnable that carries one dispatched action, its Bundle and a context onto an executor thread.
 * run picks the path by type and state. Type 1 calls ActionDispatcher.handleAction directly.
 * Otherwise it starts PushService when a remote service is configured, or handles the action
 * in-process and then starts ChannelStarter when the process is the main one. Any other case only
 * logs an alert, and the action is not handled.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.core.connection.ServiceConfig;
import cn.jiguang.log.Logger;

public final class DispatchTask implements Runnable {

    private String action;
    private Bundle extras;
    private Context context;
    /**
     * ActionDispatcher.dispatch always passes 0. A value of 1 bypasses both the remote-service and
     * main-process checks in run.
     */
    private int type;
    /**
     * Source of mainProcess and of the context used by handleAction.
     */
    final ActionDispatcher outer;
    private static final String[] STRINGS;

    public DispatchTask(ActionDispatcher dispatcher, Context context, String action, Bundle bundle,
                        int type) {
        outer = dispatcher;
        this.action = action;
        extras = bundle;
        this.context = context;
        this.type = type;
    }

    static {
        // Same position-keyed scheme as ActionDispatcher's table, with its own keys. The array
        // length 2 must match encoded.
        String[] encoded = new String[]{"", ""};
        String[] strings = new String[2];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
        STRINGS = strings;
    }

    /* 还原混淆过的字符串 */
    private static String decode(String encoded) {
        // The key cycles with index % 5; for example, index 3 is XORed with 18.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 18;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    @Override
    public final void run() {
        // Type 1 handles the action at once, even outside the main process.
        if (type == 1) {
            ActionDispatcher.handleAction(outer, action, extras);
        } else if (ServiceConfig.useRemoteService()) {
            // 启动推送服务
            ActionDispatcher.startPushService(context, action, extras);
        } else if (outer.mainProcess) {
            // The action is handled before ChannelStarter starts, both on this executor thread.
            ActionDispatcher.handleAction(outer, action, extras);
            ChannelStarter.getInstance().start(context);
        } else {
            // In a non-main process without a remote service, the action is dropped and only
            // mainProcess is logged.
            Logger.alert(STRINGS[0],
                    (new StringBuilder(STRINGS[1])).append(outer.mainProcess).toString());
        }
    }
}
