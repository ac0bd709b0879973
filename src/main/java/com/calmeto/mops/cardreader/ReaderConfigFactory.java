/*
 * Builds a ReaderConfig with reader model 8 and device info filled from the saved Bluetooth id and
 * name. Other fields keep Java defaults, so amount and texts are null and timeout is 0.
 */
package com.calmeto.mops.cardreader;

import android.content.Context;

import com.calmeto.mops.cardreader.model.CardReadInfo;

/**
 * 读卡器配置工厂，初始化Config对象
 */
public final class ReaderConfigFactory {

    public static ReaderConfig createConfig(Context context) {
        ReaderConfig readerConfig = new ReaderConfig();
        CardReadInfo po = new CardReadInfo();
        readerConfig.deviceInfo = po;
        readerConfig.readerModel = 8;

        po.deviceAddress = BluetoothPrefs.getBluetoothId(context);
        po.deviceName = BluetoothPrefs.getBluetoothName(context);

        return readerConfig;
    }

}
