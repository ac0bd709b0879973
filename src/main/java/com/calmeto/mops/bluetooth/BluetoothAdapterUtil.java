/*
 * Turns a Bluetooth adapter on if it is off, then checks its state up to six times at 500 ms
 * intervals, returning as soon as it reports STATE_ON.
 */
package com.calmeto.mops.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙工具类
 */
public final class BluetoothAdapterUtil {

    public static void enableAdapter(BluetoothAdapter adapter) {
        if (!adapter.isEnabled()) {
            adapter.enable();
            // 最多等待约3秒直到蓝牙开启
            for (int i = 0; i < 6; i++) {
                if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
