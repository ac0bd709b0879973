/*
 * Implements the SDK's StatusListener with empty bodies, so every status, data, plug,
 * Bluetooth-name, remote-device and timing event is dropped. BluetoothPosController registers one
 * and reads results from POSManage return values and getters instead.
 */
package com.calmeto.mops.pos.impl;

import zenmeza.qpos.Controller.StatusListener;
import zenmeza.qpos.PosBlueTooth.DeviceBean;

public final class NoOpStatusListener implements StatusListener {

    @Override
    public void onStatus(final int status) {
    }

    @Override
    public void onSendData(final String arg0) {
    }

    @Override
    public void onReceiveData(final String arg0) {
    }

    @Override
    public void onPlug(final boolean arg0) {
    }

    @Override
    public void LocalBTNameChanged(final String arg0) {
    }

    @Override
    public void RemoteBTDevice(final DeviceBean arg0) {
    }

    @Override
    public void onConnTimeConsuming(final long arg0) {
    }

    @Override
    public void onCommTimeConsuming(final long arg0) {
    }


}
