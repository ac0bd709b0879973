/* Stands in for the audio-jack card reader SDK's volume helper (com.audioComm), which no registry serves: only the members the app calls. */
package com.audioComm.audioDevice;

import android.content.Context;
import android.media.AudioManager;

/** Raises the music stream, which carries the reader's signal, to a minimum and puts it back afterwards. */
public class AudioVolumeModifier {
    private final AudioManager audio;
    private int previous = -1;

    public AudioVolumeModifier(Context context) {
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Sets the volume to at least {@code min} percent of the maximum; 0 when done, 1 without audio. */
    public int setRandomVolume(int min) {
        if (audio == null) return 1;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int now = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (previous < 0) previous = now;
        int wanted = Math.min(max, (max * min + 99) / 100);
        if (now < wanted) audio.setStreamVolume(AudioManager.STREAM_MUSIC, wanted, 0);
        return 0;
    }

    public void recoverToPreviousVolume() {
        if (audio != null && previous >= 0) audio.setStreamVolume(AudioManager.STREAM_MUSIC, previous, 0);
        previous = -1;
    }
}
