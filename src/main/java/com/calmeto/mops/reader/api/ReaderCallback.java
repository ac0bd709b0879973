/*
 * Declares the callbacks a card reader uses to report back to the app: connection failure, MAC
 * result, send error, swipe or IC card data, closing, errors, cancel and toasts. The nested
 * ScanListener receives the devices found while scanning for readers.
 */
package com.calmeto.mops.reader.api;

import com.calmeto.mops.cardreader.model.CardData;
import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.cardreader.model.CardReadResult;

import java.util.List;

public interface ReaderCallback {

    void onConnectFailed();

    void onMacReceived(String mac);

    void onSendError();

    void onResultData(CardReadResult di);

    void onCardData(CardData cardData);

    void close();

    void showError(String errorMsg);

    /**
     * 取消
     */
    void onCancel();

    void showToast(String message);

    interface ScanListener {
        /**
         * 找到设备 动态添加
         *
         * @param devices
         */
        void addDevice(CardReadInfo devices);

        void showDeviceList();

        void onDevicesFound(List<CardReadInfo> devices);
    }
}
