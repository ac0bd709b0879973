package com.calmeto.mops.testing;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * Bluetooth device under Robolectric. Each RFCOMM socket the app creates is a new one (Robolectric's own shadow hands
 * out one shared socket, which can't connect again once closed); on the device {@link ReaderDevice#attach} made the
 * stand-in card reader, the reader sits on the socket's far end. Other devices are out of reach: their sockets
 * fail to connect.
 */
@Implements(BluetoothDevice.class)
public class ShadowReaderDevice extends ShadowBluetoothDevice {

    boolean reader;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        if (reader) {
            ReaderDevice.link(socket);
        } else {
            socket.close();
        }
        return socket;
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return createRfcommSocketToServiceRecord(uuid);
    }
}
