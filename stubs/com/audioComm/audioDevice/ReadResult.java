/* Stands in for the audio-jack card reader SDK's reply (com.audioComm), which no registry serves: only the members the app reads. */
package com.audioComm.audioDevice;

/** One exchange's outcome: flag 0 and the reply's bytes, or the error flag and no data. */
public class ReadResult {
    public int flag;
    public byte[] data;
}
