/*
 * Plain serializable holder for one card reader's details. The list adapter shows deviceName, and
 * the key-loading task sends serialNumber as the terminal number.
 */
package com.calmeto.mops.cardreader.model;

import java.io.Serializable;

/**
 * 刷卡器信息
 * 
 */
public final class CardReadInfo implements Serializable {
    private static final long serialVersionUID = -865674552023486250L;

    /*
     * 设备名称
     */
    public String deviceName;

    /*
     * 设备地址
     */
    public String deviceAddress;

    /*
     * 设备类型
     */
    public int deviceType;

    public boolean secure;

    public boolean connected;

    public boolean available;

    /**
     * 刷卡器串号
     */
    public String serialNumber;

    public boolean paired;

    public boolean enabled;

    public String description;

}
