/*
 * Reads the active network once per call and returns a fresh NetworkState snapshot that doesn't
 * update afterwards.
 */
package com.calmeto.mops.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state at start-up and before requests.
 */
public final class AppInitializer {

    /**
     * Whether a network is connected.
     */
    public static final class NetworkState {
        /**
         * Set only by getNetworkState.
         */
        public boolean connected;
    }

    private AppInitializer() {
    }

    public static NetworkState getNetworkState(Context context) {
        NetworkState state = new NetworkState();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, info is null, which counts as disconnected.
        state.connected = info != null && info.isConnected();
        return state;
    }
}
