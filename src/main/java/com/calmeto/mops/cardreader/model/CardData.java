package com.calmeto.mops.cardreader.model;

import java.io.Serializable;

/**
 * IC card data read by the card reader. Every field is public and stays null until set.
 */
public final class CardData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pan; // 卡号

    public String track1;

    public String track2;

    public String encTrack2;

    public String icData; // 55域数据

    public String serialNo; // 卡片序列号

    public String date;

    public String label;

    public String pinBlock;

    public String terminalId;
}
