/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp.error), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp.error;

/**
 * Request failure: connect or read timeout.
 */
public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}
