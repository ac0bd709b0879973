/*
 * Reads the saved Bluetooth reader id and name from preferences, with empty strings as defaults,
 * and resets the adapter-success flag by storing the string "false".
 */
package com.calmeto.mops.cardreader;

import android.content.Context;

import com.calmeto.mops.util.PrefsUtil;

/**
 * 蓝牙读卡器相关的本地存储
 */
public final class BluetoothPrefs {

    public static void resetAdapterSuccess(Context context) {
        PrefsUtil.putString(context, "cardReaderAdapterSuccess", "false");
    }

    public static String getBluetoothId(Context context) {
        return PrefsUtil.getString(context, "bluetooth_id", "");
    }

    public static String getBluetoothName(Context context) {
        return PrefsUtil.getString(context, "bluetooth_name", "");
    }
}
