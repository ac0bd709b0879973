/*
 * Declares the operations the app performs on a card-reader terminal: setup, key loading, card
 * reading, printing, MAC calculation, cancelling, connecting, reset and shutdown. Several methods
 * return nothing, so their results must come back another way; the Bluetooth implementation
 * reports them through CardReaderManager.deviceSource.
 */
package com.calmeto.mops.pos.api;

import android.content.Context;

import com.calmeto.mops.cardreader.ReaderConfig;
import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.cardreader.model.KeyData;

import java.util.Map;

/**
 * pos操作切面
 */
public interface PosController {


    /**
     * 初始化pos插件
     */
    void init(Context context);

    /**
     * 加载密钥
     */
    boolean loadKeys(Map<String, KeyData> keyMap);

    /**
     * 开始刷卡
     */
    boolean startSwipe(ReaderConfig request);

    /**
     * 打印
     */
    void print(String[] content);

    /**
     * 计算mac
     */
    void calcMac(String sourceText);

    void closeUi();

    /**
     * 取消刷卡
     */
    void giveUp();

    /**
     * 连接pos
     */
    boolean connect(CardReadInfo deviceInfo);

    /**
     * 获取本地pos
     */
    CardReadInfo getLocalDevice();

    /**
     * 重置pos
     */
    void reset();

    /**
     * 关闭pos
     */
    void close();
}
