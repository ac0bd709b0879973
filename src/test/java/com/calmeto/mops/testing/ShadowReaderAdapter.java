package com.calmeto.mops.testing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Bluetooth adapter under Robolectric, whose discovery finds nothing by itself. Once {@link ReaderDevice#attach} has
 * put the stand-in card reader in range, a discovery announces it as the system would: discovery started, the
 * device found (with its name and a signal strength), discovery finished.
 */
@Implements(BluetoothAdapter.class)
public class ShadowReaderAdapter extends ShadowBluetoothAdapter {

    Context context;
    BluetoothDevice reader;

    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean started = super.startDiscovery();
        if (started && reader != null) {
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
            found.putExtra(BluetoothDevice.EXTRA_DEVICE, reader);
            found.putExtra(BluetoothDevice.EXTRA_NAME, reader.getName());
            found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60);
            context.sendBroadcast(found);
            cancelDiscovery();
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
        return started;
    }
}
