/* Stands in for the audio-jack card reader SDK's phone settings (com.audioComm), which no registry serves: only the member the app calls. */
package com.audioComm.config;

/** A phone model's audio settings for the reader. */
public class PhonePrefer {
    private final int minVoiceVolume;

    PhonePrefer(int minVoiceVolume) {
        this.minVoiceVolume = minVoiceVolume;
    }

    /** The lowest volume, in percent of the maximum, at which the reader's signal is read. */
    public int getMinVoiceVolume() {
        return minVoiceVolume;
    }
}
