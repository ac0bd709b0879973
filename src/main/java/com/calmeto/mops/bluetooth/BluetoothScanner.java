/*
 * Runs Bluetooth discovery and keeps only devices whose names match the current reader type,
 * reporting to the static listener in CardReaderManager. startScan closes any open reader and
 * clears the list. It then replaces the receiver, cancels a running discovery, enables the adapter
 * and registers for found and finished broadcasts. Each matching device is added once and passed
 * to addDevice. When discovery finishes, or fails to start, the whole list goes to onDevicesFound.
 * Setting silent suppresses these callbacks, which CardReaderManager.setListener uses to mute an
 * earlier scan.
 */
package com.calmeto.mops.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.cardreader.model.CardReadInfo;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothScanner {
    /**
     * 找到的设备列表
     */
    List<CardReadInfo> foundDevices = new ArrayList<CardReadInfo>();

    private BluetoothAdapter adapter;

    private Context context;

    /**
     * 不需要回调
     */
    public boolean silent = false;

    public BluetoothScanner(Context context) {
        super();
        this.context = context;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Holds the most recently created receiver. The finished broadcast only reports when it
     * arrives at this instance, so a receiver left from an earlier scan stays quiet.
     */
    DiscoveryReceiver receiver;

    public final synchronized void startScan() {
        CardReaderManager.stopReader();
        foundDevices.clear();
        // The new receiver is assigned before stopScan cancels the old discovery, so that
        // discovery's finished broadcast no longer matches the current receiver.
        receiver = new DiscoveryReceiver();
        stopScan();
        // Cleared so that this scan reports even if setListener muted an earlier one.
        silent = false;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothAdapterUtil.enableAdapter(defaultAdapter);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
        // If discovery is already running, no new discovery is started, and the registered
        // receiver handles that discovery's broadcasts.
        if (!adapter.isDiscovering()) {
            // When startDiscovery returns false, the receiver is removed here and the just-cleared
            // list is reported directly.
            if (!defaultAdapter.startDiscovery()) {
                context.unregisterReceiver(receiver);
                if (!silent) {
                    CardReaderManager.listener.onDevicesFound(foundDevices);
                }
            }
        }
    }

    /**
     * Cancels a running discovery, then always sleeps one second, so every startScan call blocks
     * for at least that long.
     */
    public final synchronized void stopScan() {
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
    }

    public final class DiscoveryReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 从Intent中获取设备对象
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                CardReadInfo info = new CardReadInfo();
                info.deviceAddress = device.getAddress();
                info.deviceName = device.getName();
                info.paired = device.getBondState() == BluetoothDevice.BOND_BONDED;

                // Duplicates are detected with CardReadInfo's equals.
                if (!foundDevices.contains(info)) {
                    boolean b = false;
                    String deviceName = device.getName();
                    // 只保留名称包含当前读卡器型号前缀的设备
                    if (ObjectUtils.isNotEmpty(deviceName)) {
                        List<String> strings = new ArrayList<String>();
                        if (CardReaderManager.readerType == 5) {
                            strings.add("ME30-");
                        } else if (CardReaderManager.readerType == 8) {
                            strings.add("UPOS");
                            strings.add("mPOS");
                        } else if (CardReaderManager.readerType == 7) {
                            strings.add("D180");
                            strings.add("D210");
                        } else if (CardReaderManager.readerType == 9) {
                            strings.add("M35");
                        }

                        for (String pre : strings) {
                            if (ObjectUtils.isNotEmpty(pre) && deviceName.indexOf(pre) >= 0) {
                                b = true;
                                break;
                            }
                        }
                    }
                    if (b) {
                        foundDevices.add(info);
                        // 通知页面更新
                        if (!silent) {
                            CardReaderManager.listener.addDevice(info);
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Unregisters itself on every finished broadcast, even when it is no longer the
                // current receiver.
                context.unregisterReceiver(this);
                // 只有当前接收器且未静默时才回调
                if (equals(receiver) && !silent) {
                    // 通知已完成
                    CardReaderManager.listener.onDevicesFound(foundDevices);
                }
            }
        }
    }

}
