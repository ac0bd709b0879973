/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp.error), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp.error;

/**
 * Request failure: HTTP 5xx answer.
 */
public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }
}
