/*
 * Returns one cached PosController per device type, creating a BluetoothPosController for type 8
 * on its first request. Any other type throws a RuntimeException after a null entry is cached for
 * it, so later calls for that type find null and throw again.
 */
package com.calmeto.mops.cardreader;

import com.calmeto.mops.pos.api.PosController;
import com.calmeto.mops.pos.impl.BluetoothPosController;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 获取 设备
 */
public final class CardReaderFactory {

    /**
     * 读卡器缓存
     */
    private static Map<Integer, PosController> readerCache = new HashMap<Integer, PosController>();

    /**
     * 创建读卡器
     *
     * @param deviceType device type
     * @return PosController
     */
    public static PosController getReader(int deviceType) {
        PosController reader = readerCache.get(deviceType);
        if (reader == null) {
            if (deviceType == 8) {
                reader = new BluetoothPosController();
            }
            readerCache.put(deviceType, reader);
            if (reader == null) {
                throw new RuntimeException("can not find cardReader!");
            }
        }
        return reader;
    }

}
