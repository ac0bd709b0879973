/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp.error), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp.error;

/**
 * Request failure: I/O failure on the connection.
 */
public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
