/*
 * Single shared coordinator for the transaction screens. createSession clears the view references
 * and starts a new TxnSession with its own cancel flag. changeStatus records each new status code
 * on the manager and the session and may post the handler registered under that code to the
 * activity's main looper. cancelAndClean marks the session cancelled, deletes the files named by
 * its track and ksn, and finishes all activities. stopDevice returns the screen and restarts the
 * reader. changeStatus and cancelAndClean dereference session, so createSession must run first.
 */
package com.calmeto.mops.txn.status;

import android.os.Handler;
import android.util.Log;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.reader.impl.ReaderCallbackImpl;
import com.calmeto.mops.txn.TxnCancelFlag;
import com.calmeto.mops.txn.handler.TxnCallback;
import com.calmeto.mops.txn.handler.TxnHandler;
import com.calmeto.mops.txn.handler.TxnHandlerTask;
import com.calmeto.mops.txn.handler.ui.DeviceTxnHandler;
import com.calmeto.mops.txn.handler.ui.TxnDisplayHandler;
import com.calmeto.mops.txn.handler.ui.TxnSubmitHandler;
import com.calmeto.mops.txn.model.SignRecord;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.widget.address.CommonProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 对交易界面流程进行统筹管理,是一个单例。<br>
 * 一:任务起始创建TxnSession对象，<br>
 * 二:根据状态分发给对应的处理器
 */
public final class TxnStatusManager {
    /**
     * Static and keyed by status code; getInstance fills it once.
     */
    private static Map<String, TxnHandler> handlers = new HashMap<>();
    static TxnStatusManager instance;
    // 当前交易activity
    public TxnActivity activity;
    public ReaderCallbackImpl exceptionDao;
    public TxnSession session;
    public String statusCode;
    TxnCallback txnHandler;
    public CommonProgressDialog dialog;
    public SignRecord txnDao;
    private TxnStatusManager() {
    }

    public static TxnStatusManager getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null) {
            instance = new TxnStatusManager();
        }
        // Registration runs only while the map is empty. "A", "M" and "F" are the only codes with
        // a handler; changeStatus finds no handler for any other code.
        if (handlers.size() == 0) {
            registerHandler("A", new TxnDisplayHandler());
            registerHandler("M", new DeviceTxnHandler());
            registerHandler("F", new TxnSubmitHandler());
        }
        return instance;
    }

    private static void registerHandler(String no, TxnHandler handler) {
        handlers.put(no, handler);
    }

    /* 重置状态并创建新的交易会话 */
    public final TxnSession createSession() {
        // false keeps the open activities; only the manager's references are dropped.
        reset(false);
        this.txnHandler = null;
        session = new TxnSession();
        // Each session gets its own cancel flag, so cancelling one transaction leaves a newer
        // session's flag untouched.
        session.handler = new TxnCancelFlag();
        return this.session;
    }

    /**
     * 清空所有视图对象,但不清session
     * @param finishActivity   是否清空所有的activity
     */
    private void reset(boolean finishActivity) {
        activity = null;
        statusCode = null;
        this.txnHandler = null;
        this.dialog = null;
        // Only cancelAndClean passes true here.
        if (finishActivity) {
            MyApplication.getInstance().finishAll();
        }
    }

    public final boolean isActivityGone() {
        return this.activity == null || this.activity.isFinishing();
    }

    /**
     * 取消交易，删除临时文件并清空状态
     * */
    public final void cancelAndClean() {
        // The flag is set while holding its monitor, so code that reads cancelled under the same
        // lock sees the change.
        synchronized (this.session.handler) {
            this.session.handler.cancelled = true;
        }
        TxnSession s = this.session;
        if (StringUtil.isNotEmpty(s.track)) {
            // track and ksn are used as file paths here. An empty value skips deletion, and a
            // missing file is ignored.
            File file = new File(s.track);
            if (file.exists()) {
                file.delete();
            }
        }
        if (StringUtil.isNotEmpty(s.ksn)) {
            File file = new File(s.ksn);
            if (file.exists()) {
                file.delete();
            }
        }
        // Activities are finished and view references dropped, but session stays, so its cancelled
        // flag and data remain readable.
        reset(true);
    }

    /**
     * 改变当前状态，执行状态处理
     *
     * @param statusNew 新状态
     * @param newActivity         交易界面
     */
    public final void changeStatus(final String statusNew, final TxnActivity newActivity) {
        final TxnHandler statusHandler = handlers.get(statusNew);
        this.activity = newActivity;

        if (statusHandler == null) {
            // An unknown code only logs a warning; the activity has already been replaced and the
            // status is still recorded below.
            Log.w("apos error log", "can not find status handler");
        } else if (this.activity != null && !statusHandler.canRun(this)) {
            // Posting needs a non-null activity for its main looper; with none, no handler is
            // posted.
            new Handler(this.activity.getMainLooper()).post(
                    new TxnHandlerTask(statusHandler, this));
        }

        // Recorded on both manager and session, whether or not a handler was found or posted.
        this.statusCode = statusNew;
        this.session.status = statusNew;
    }

    /**
     * 停掉设备
     */
    public final void stopDevice() {
        // Held in a local so the posted title update uses this activity even if the field is reset
        // later; goBack is called on the same local.
        final TxnActivity activity = this.activity;
        // The check reads the field, while the posted code uses the local captured above. When the
        // activity is null or finishing, nothing is posted and the reader is not started.
        if (!this.isActivityGone()) {
            new Handler(activity.getMainLooper()).post(new Runnable() {
                public void run() {
                    activity.topBarManager
                            .setTitle(activity.getResources().getString(
                                    R.string.com_txn_device_stop));
                    activity.goBack();
                }
            });
            // startReader gives up the pending swipe (PosController.giveUp), on its own thread rather
            // than the main thread.
            new Thread(new Runnable() {
                public void run() {
                    CardReaderManager.startReader();
                }
            }).start();
        }
    }

    /**
     * 设置刷卡的回调
     * */
    public final void setTxnHandler(TxnCallback handler) {
        // Passing the same object changes nothing; passing null clears the callback.
        if (this.txnHandler != handler) {
            this.txnHandler = handler;
        }
    }

}
