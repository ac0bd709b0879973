/*
 * Keeps the reader, scanner, session, config and scan listener as static state shared across the
 * app, and BluetoothScanner reads readerType and listener from here directly. init creates the
 * scanner, session and reader only while each is still null. Calls on the reader are null-guarded,
 * except finish, which needs init to have created the reader first.
 */
package com.calmeto.mops.cardreader;

import android.content.Context;

import com.calmeto.mops.bluetooth.BluetoothScanner;
import com.calmeto.mops.reader.api.ReaderCallback;
import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.pos.api.PosController;
import com.calmeto.mops.cardreader.task.LoadTerminalKeyTask;

public final class CardReaderManager {

    /**
     * 读卡器引用
     */
    public static PosController reader;

    public static int readerType;

    /**
     * 读卡器配置
     */
    public static ReaderConfig config;

    public static LoadTerminalKeyTask session;

    public static ReaderCallback deviceSource;

    // 扫描的监听
    public static ReaderCallback.ScanListener listener;

    public static BluetoothScanner scanner;

    /**
     * 设置扫描的监听 阻止之前的扫描继续回调
     *
     */
    public static void setListener(ReaderCallback.ScanListener listener) {

        // Replacing the listener marks the running scan silent so its later results do not reach
        // the new listener; the next startScan clears that flag.
        if (CardReaderManager.listener != listener) {// 监听相同不做任何处理
            if (scanner != null) {
                // 停止 之前的扫描
                scanner.silent = true;
            }
            CardReaderManager.listener = listener;
        }
    }

    /**
     * 初始化 如果引用为空 才进行初始化
     *
     */
    public static void init(Context context, ReaderConfig config) {
        CardReaderManager.config = config;

        if (CardReaderManager.scanner == null) {
            CardReaderManager.scanner = new BluetoothScanner(context);
        }

        if (CardReaderManager.session == null) {
            CardReaderManager.session = new LoadTerminalKeyTask();
        }

        // A readerModel of 0 or less leaves readerType and reader untouched. The reader is built
        // and initialised only once, so a later config with a different model keeps the first
        // reader.
        if (CardReaderManager.config.readerModel > 0) {
            CardReaderManager.readerType = config.readerModel;
            if (CardReaderManager.reader == null) {
                CardReaderManager.reader = CardReaderFactory.getReader(config.readerModel);
                CardReaderManager.reader.init(context);
            }
        }

    }

    /**
     * 刷新设备列表
     *
     */
    public static void refreshDevices() {
        if (CardReaderManager.listener != null) {
            if (CardReaderManager.reader == null) {
                // With no reader, the listener receives null instead of an empty list.
                CardReaderManager.listener.onDevicesFound(null);
            } else {
                // 尝试重置设备
                CardReaderManager.reader.reset();
            }
        }
    }

    /**
     * 开启读卡器
     *
     */
    public static void startReader() {
        if (reader != null) {
            reader.giveUp();
        }

    }

    /**
     * 关闭读卡器
     *
     */
    public static void stopReader() {
        if (reader != null) {
            reader.close();
        }

    }

    public static void finish() {
        CardReaderManager.reader.closeUi();
    }

    public static CardReadInfo getDeviceInfo() {
        // Without a reader, a fresh info with available false is returned; otherwise the reader's
        // own info replaces it.
        CardReadInfo info = new CardReadInfo();
        if (reader == null) {
            info.available = false;
        } else {
            info = reader.getLocalDevice();
        }

        return info;
    }
}
