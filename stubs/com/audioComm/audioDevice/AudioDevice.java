/* Stands in for the audio-jack card reader SDK's device (com.audioComm), which no registry serves: only the members the app calls. No reader is ever plugged in here. */
package com.audioComm.audioDevice;

/** The reader on the headset jack. Nothing is attached here, so open() fails as with nothing plugged in. */
public class AudioDevice {
    /** open()'s answer when no reader is on the jack. */
    public static final int NO_DEVICE = -1;
    private static AudioDevice instance;

    public static synchronized AudioDevice getInstance() {
        if (instance == null) instance = new AudioDevice();
        return instance;
    }

    /** Where the SDK keeps its log files; nothing is logged here. */
    public void setSdcardPath() {
    }

    /** 0 when the reader answers; here none is attached. */
    public int open() {
        return NO_DEVICE;
    }

    public void close() {
    }

    public void setLogcat(boolean toLogcat, boolean toFile) {
    }

    /** How long interacte waits for the reply. */
    public void setAsyncTimeout(int ms) {
    }

    /** Sends bytes and waits for the reply; with no reader the flag is NO_DEVICE and there is no data. */
    public ReadResult interacte(int mode, byte[] bytes) {
        ReadResult result = new ReadResult();
        result.flag = NO_DEVICE;
        return result;
    }
}
