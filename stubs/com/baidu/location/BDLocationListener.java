/* Stands in for the Baidu location SDK (com.baidu.location), which no Maven repository serves: only the members the app calls. */
package com.baidu.location;

/**
 * Receives the locations of a {@link LocationClient}, on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
