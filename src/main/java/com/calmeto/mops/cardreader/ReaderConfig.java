/*
 * Mutable holder for one reader session's settings: amount, texts, timeout, auto-connect flag,
 * reader model, card result, address and device info. CardReaderManager.init uses readerModel to
 * pick and create the reader.
 */
package com.calmeto.mops.cardreader;

import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.cardreader.model.CardReadResult;

import java.math.BigDecimal;

/**
 * 配置读卡器需要的参数
 */
public final class ReaderConfig {

    /**
     * 订单金额
     */
    public BigDecimal amount;

    public String label;

    /**
     * 描述
     */
    public String description;

    /**
     * 超时时间
     */
    public int timeout;

    /**
     * 自动连接
     */
    public boolean autoConnect;

    /**
     * 读卡器型号
     */
    public int readerModel;

    public CardReadResult cardResult;

    public boolean enabled;

    public String address;

    /**
     * pos信息
     */
    public CardReadInfo deviceInfo;
}
