package com.calmeto.mops.testing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PipedInputStream;
import java.util.Collections;
import java.util.HashSet;

import reader.StubReader;

/**
 * Attaches the stand-in card reader (stubs/reader/StubReader) to the app's Bluetooth under Robolectric: the adapter is
 * switched on, the reader (named and addressed by mops.reader.name and .address) is paired and in range, so
 * discoveries find it, and each socket the app opens to it gets a StubReader on its far end
 * (shadows ShadowReaderAdapter and ShadowReaderDevice, named in robolectric.properties).
 */
public final class ReaderDevice {

    private ReaderDevice() {
    }

    /** Returns the reader's device. */
    public static BluetoothDevice attach(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowReaderAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(StubReader.address());
        ShadowReaderDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(StubReader.name());
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        shadowDevice.reader = true;
        shadowAdapter.setBondedDevices(new HashSet<>(Collections.singleton(device)));
        shadowAdapter.context = context.getApplicationContext();
        shadowAdapter.reader = device;
        return device;
    }

    static void link(BluetoothSocket socket) {
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        new StubReader(new LinkInput(socket, shadow.getOutputStreamSink()), shadow.getInputStreamFeeder()).start();
    }

    /**
     * What the app writes to the socket, as the reader receives it. Robolectric's pipe fails a read once the thread
     * that last wrote has ended, as the app's sending threads do after each command, so this waits for bytes instead.
     * The pipe also tells the app's reading thread that the far end broke only seconds after the reader's thread has
     * ended, when the app may have opened a new link; so once the app closes the socket, the reader is left waiting.
     */
    private static final class LinkInput extends InputStream {

        private final BluetoothSocket socket;
        private final PipedInputStream sink;
        private boolean opened;

        LinkInput(BluetoothSocket socket, PipedInputStream sink) {
            this.socket = socket;
            this.sink = sink;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            try {
                while (sink.available() == 0) {
                    opened |= socket.isConnected();
                    Thread.sleep(opened && !socket.isConnected() ? Long.MAX_VALUE : 5);
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            return sink.read(b, off, Math.min(len, sink.available()));
        }
    }
}
