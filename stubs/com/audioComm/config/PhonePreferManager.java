/* Stands in for the audio-jack card reader SDK's settings table (com.audioComm), which no registry serves: only the member the app calls. */
package com.audioComm.config;

/** Settings by phone profile; every profile here asks for the full volume, as the reader's signal needs. */
public class PhonePreferManager {
    public static PhonePrefer getPhonePrefer(int profile) {
        return new PhonePrefer(100);
    }
}
