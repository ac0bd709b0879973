/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp.error), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp.error;

/**
 * Request failure: host name that does not resolve.
 */
public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message) {
        super(message);
    }
}
