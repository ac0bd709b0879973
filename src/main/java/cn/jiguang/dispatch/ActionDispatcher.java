/*
 * Routes a named action and its Bundle either to PushService through an explicit Intent or to
 * in-process handling on a worker thread. getInstance returns one lazily created dispatcher. init
 * runs once and caches the application context, service availability, secure mode and whether the
 * current process name equals the package name. dispatch checks the environment, calls init, and
 * then either starts the service or submits a DispatchTask. handleAction, reached from
 * DispatchTask, matches the action against STRINGS entries and drives ConnectionManager:
 * reconnecting when the connection handle is 0, sending packets, posting handler messages
 * 1004/1005/1006, and stopping or resuming through Settings.
 */
package cn.jiguang.dispatch;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.base.EnvChecker;
import cn.jiguang.core.GlobalState;
import cn.jiguang.core.config.Settings;
import cn.jiguang.core.connection.ConnectionManager;
import cn.jiguang.core.connection.ConnectionState;
import cn.jiguang.core.connection.ReportMode;
import cn.jiguang.core.connection.ServiceConfig;
import cn.jiguang.core.net.packet.body.PacketWrapper;
import cn.jiguang.core.thread.TaskExecutor;
import cn.jiguang.log.Logger;
import cn.jiguang.service.Protocol;
import cn.jiguang.utils.AndroidUtils;
import cn.jiguang.utils.StringUtils;
import cn.jpush.android.service.PushService;

public final class ActionDispatcher {
    /**
     * Lookup table built once in the static block and read by index throughout this class;
     * handleAction also reads ConnectionManager.STRINGS, a separate table.
     */
    public static final String[] STRINGS;
    /**
     * Guards lazy creation in getInstance; assigned during class initialisation, so it exists
     * before any getInstance call.
     */
    private static Object lock;
    /**
     * Set by init from AndroidUtils.isServiceAvailable; when false, init also forces
     * ServiceConfig.mode to 0.
     */
    private boolean available;
    /**
     * Set to true only as the last step of init, so an init that throws is attempted again on the
     * next call.
     */
    private boolean initialized;
    /**
     * Package-private because DispatchTask.run reads it to decide whether to handle an action in
     * this process.
     */
    boolean mainProcess;
    /**
     * Can be true only when available is true, because the && short-circuits.
     */
    private boolean secured;
    /**
     * Application context stored by init; it stays null until init runs, and handleAction passes
     * it to ConnectionManager.
     */
    public Context context;
    private static ActionDispatcher instance;

    static {
        // Both arrays must keep the same length of 25, because the loop indexes strings with
        // positions from encoded.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", ""
        };
        String[] strings = new String[25];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
        STRINGS = strings;
        lock = new Object();
    }

    /* 还原混淆过的字符串 */
    private static String decode(String encoded) {
        // Each char is XORed with a key chosen by its position modulo 5. For example, index 6
        // gives 6 % 5 = 1 and key 59. Applying the same XOR again restores the input. The result
        // is interned, so equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 34;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /* 在当前进程中处理指定的动作 */
    static void handleAction(ActionDispatcher dispatcher, String action, Bundle bundle) {
        Logger.debug(STRINGS[0],
                new StringBuilder(STRINGS[15]).append(action).append(STRINGS[4]).append(bundle).toString());
        // Runs before every branch and needs dispatcher.context, so init must already have been
        // called. action is dereferenced at the first comparison, so it must be non-null.
        ConnectionManager.getInstance().init(dispatcher.context);
        if (action.equals(STRINGS[7])) {
            if (ConnectionState.handle.get() == 0L) {
                ConnectionManager.getInstance().reconnect();
            }
        } else if (action.equals(STRINGS[11])) {
            if (ConnectionState.handle.get() == 0L) {
                ConnectionManager.getInstance().reconnect();
            } else {
                byte[] data = PacketWrapper.wrap(bundle.getByteArray(STRINGS[10]), 1);
                int type = bundle.getInt(STRINGS[19]);
                Protocol.SendData(ConnectionState.handle.get(), data, type);
            }
        } else if (STRINGS[16].equals(action)) {
            ConnectionManager manager = ConnectionManager.getInstance();
            // Every branch that goes through ConnectionManager's stopped check only logs while
            // Settings reports stopped.
            if (Settings.isStopped(manager.context)) {
                Logger.info(ConnectionManager.STRINGS[2], ConnectionManager.STRINGS[11]);
            } else {
                AndroidUtils.acquireLock(manager.context);
                if (ConnectionState.handle.get() == 0L) {
                    manager.connect();
                } else {
                    // Message 1005 is posted immediately and 1004 after a delay. With a non-empty
                    // string and delay 0, pending 1005s are cleared and 1005 is posted only if no
                    // 1004 is waiting. With delay 3000, both are cleared and 1004 fires after 3000
                    // ms. With an empty string, 1005 is posted without clearing anything.
                    int delay = bundle.getInt(ConnectionManager.STRINGS[33], 0);
                    if (!StringUtils.isEmpty(bundle.getString(ConnectionManager.STRINGS[32]))) {
                        if (delay == 0) {
                            manager.handler.removeMessages(1005);
                            if (!manager.handler.hasMessages(1004)) {
                                manager.handler.sendEmptyMessage(1005);
                            }
                        } else {
                            manager.handler.removeMessages(1005);
                            manager.handler.removeMessages(1004);
                            manager.handler.sendEmptyMessageDelayed(1004, delay);
                        }
                    } else {
                        manager.handler.sendEmptyMessage(1005);
                    }
                }
                AndroidUtils.releaseLock();
            }
        } else if (STRINGS[18].equals(action)) {
            ConnectionManager manager = ConnectionManager.getInstance();
            if (Settings.isStopped(manager.context)) {
                Logger.warn(ConnectionManager.STRINGS[2], ConnectionManager.STRINGS[11]);
            } else {
                AndroidUtils.acquireLock(manager.context);
                // Only a mode equal to ReportMode.a's name does work: it connects when the handle
                // is 0 and otherwise posts 1006. Every other value only logs.
                String mode = bundle.getString(ConnectionManager.STRINGS[21]);
                if (StringUtils.isEmpty(mode)) {
                    Logger.debug(ConnectionManager.STRINGS[2], ConnectionManager.STRINGS[18]);
                } else if (mode.equals(ReportMode.a.name())) {
                    Logger.debug(ConnectionManager.STRINGS[2], ConnectionManager.STRINGS[19]);
                    if (ConnectionState.handle.get() == 0L) {
                        manager.connect();
                    } else {
                        manager.handler.sendEmptyMessage(1006);
                    }
                } else if (mode.equals(ReportMode.b.name())) {
                    Logger.debug(ConnectionManager.STRINGS[2], ConnectionManager.STRINGS[17]);
                } else {
                    Logger.debug(ConnectionManager.STRINGS[2], ConnectionManager.STRINGS[20]);
                }
                AndroidUtils.releaseLock();
            }
        } else if (action.equals(STRINGS[12])) {
            // Forwards to ActionHandler.handle with the current handle, which may be 0. The
            // getInstance() result is discarded.
            String value = bundle.getString(STRINGS[13]);
            ActionHandler.getInstance();
            ActionHandler.handle(dispatcher.context, value, ConnectionState.handle.get(), bundle,
                    ConnectionManager.getInstance().handler);
        } else if (action.equals(STRINGS[14])) {
            String value = bundle.getString(STRINGS[13]);
            ConnectionManager manager = ConnectionManager.getInstance();
            // originApp is read before ActionHandler runs, and that value is the one logged below.
            String originApp = GlobalState.originApp;
            ActionHandler.getInstance();
            ActionHandler.handle(manager.context, value, ConnectionState.handle.get(), bundle,
                    ConnectionManager.getInstance().handler);
            UpdateChecker.getInstance();
            // Stopping happens only when UpdateChecker.isReady(); otherwise the action ends after
            // ActionHandler.
            if (!UpdateChecker.isReady()) {
                Logger.debug(ConnectionManager.STRINGS[2], ConnectionManager.STRINGS[16]);
            } else {
                try {
                    Settings.setStopped(manager.context, true);
                    Logger.debug(ConnectionManager.STRINGS[2],
                            new StringBuilder(ConnectionManager.STRINGS[15]).append(originApp).toString());
                    if (StringUtils.isEmpty(originApp)) {
                        Logger.alert(ConnectionManager.STRINGS[2],
                                String.format(ConnectionManager.STRINGS[14], originApp));
                    }
                } catch (Exception e) {
                    // The finally block still runs on this return, so the service is stopped and
                    // the manager shut down even when setStopped or logging throws.
                    return;
                } finally {
                    if (manager.serviceRef != null && manager.serviceRef.get() != null) {
                        Logger.debug(ConnectionManager.STRINGS[2], ConnectionManager.STRINGS[13]);
                        manager.serviceRef.get().stopSelf();
                    }
                    manager.shutdown();
                }
            }
        } else if (action.equals(STRINGS[9])) {
            String value = bundle.getString(STRINGS[13]);
            ConnectionManager manager = ConnectionManager.getInstance();
            String originApp = GlobalState.originApp;
            // The stopped flag is cleared before forwarding and reconnecting, so later actions
            // that test Settings.isStopped are no longer skipped.
            Settings.setStopped(manager.context, false);
            ActionHandler.getInstance();
            ActionHandler.handle(manager.context, value, ConnectionState.handle.get(), bundle,
                    ConnectionManager.getInstance().handler);
            if (ConnectionState.handle.get() == 0L) {
                manager.reconnect();
            } else {
                Logger.debug(ConnectionManager.STRINGS[2], ConnectionManager.STRINGS[4]);
            }
        } else if (action.equals(STRINGS[6])) {
            byte[] data = bundle.getByteArray(STRINGS[10]);
            // The type here is read under STRINGS[17], a different key from the STRINGS[19] used
            // by the send branch. No handle check is made.
            int type = bundle.getInt(STRINGS[17]);
            String value = bundle.getString(STRINGS[13]);
            ConnectionManager.getInstance();
            ConnectionManager.handleData(data, value, type);
        } else {
            // Unmatched actions are only logged; nothing is sent or scheduled.
            Logger.warn(STRINGS[0], new StringBuilder(STRINGS[8]).append(action).toString());
        }
    }

    /* 获取当前进程名 */
    private static String getProcessName(Context context) {
        // Finds this process by matching its pid among the running app processes. It returns ""
        // when there is no match or when any Throwable is thrown, for example if the process list
        // is null.
        String processName = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager)
                    context.getSystemService(STRINGS[21]);

            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Throwable e) {
            Logger.debug(STRINGS[0],
                    new StringBuilder(STRINGS[20]).append(e.getMessage()).toString());
        }

        return processName;
    }

    /* 启动推送服务 */
    static boolean startPushService(Context context, String action, Bundle bundle) {
        // Returns true only if startService returned without throwing. A SecurityException and any
        // other Throwable are logged under different messages, and a null bundle simply sends no
        // extras.
        boolean flag = false;

        try {
            Intent intent = new Intent(context, PushService.class);
            intent.setAction(action);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            context.startService(intent);
            flag = true;
        } catch (SecurityException securityexception) {
            Logger.error(STRINGS[0],
                    (new StringBuilder(STRINGS[23])).append(securityexception.getMessage()).
                            toString());
        } catch (Throwable throwable) {
            Logger.error(STRINGS[0], (new StringBuilder(STRINGS[24])).append(throwable.getMessage()).
                    toString());
        }

        return flag;
    }

    public static ActionDispatcher getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ActionDispatcher();
            }
        }
        return instance;
    }

    /* 初始化操作，并判断是不是主进程 */
    public final void init(Context context) {
        if (initialized)
            return;

        this.context = context.getApplicationContext();

        // The availability and secure-mode checks receive the caller's context, not the stored
        // application context.
        available = AndroidUtils.isServiceAvailable(context);
        if (!available)
            ServiceConfig.mode = 0;

        secured = available && AndroidUtils.isSecureMode(context);

        // ChannelStarter is started from init only when secure mode is off, which includes every
        // case where the service is unavailable.
        if (!secured)
            ChannelStarter.getInstance().start(context);
        String s = getProcessName(this.context);
        String s1 = this.context.getPackageName();
        // A "" from getProcessName never equals the package name, so a failed lookup marks the
        // process as not the main one.
        if (s == null || s1 == null || !this.context.getPackageName().equals(s)) {
            mainProcess = false;
        } else {
            mainProcess = true;
        }
        initialized = true;
    }

    /**
     * Calls init first, so the cached flag is valid even if dispatch was never called.
     */
    public final boolean isAvailable(Context context) {
        init(context);
        return available;
    }

    /**
     * 分发指定的动作
     *
     * @param context 上下文
     * @param action  动作
     * @param bundle  附加数据
     */
    public final void dispatch(Context context, String action, Bundle bundle) {
        Logger.debug(STRINGS[0],
                (new StringBuilder(STRINGS[2])).append(action).append(STRINGS[4])
                        .append(bundle == null ? STRINGS[1] : bundle.toString()).toString());

        // The environment check runs before init, so an invalid environment returns before any
        // state is cached.
        if (!EnvChecker.isValid(context)) {
            Logger.warn(STRINGS[0], STRINGS[5]);
            return;
        }
        init(context);
        if (context == null) {
            Logger.warn(STRINGS[0], STRINGS[3]);
            return;
        }

        // With a remote service, the service is started on the caller's thread. Otherwise a type-0
        // DispatchTask goes to TaskExecutor, which re-checks the mode and the process in run().
        if (ServiceConfig.useRemoteService() != false) {
            startPushService(context, action, bundle);
            return;
        } else {
            TaskExecutor.getInstance().execute(new DispatchTask(this, context, action, bundle,
                    0));
            return;
        }


    }

}
