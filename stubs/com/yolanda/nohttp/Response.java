/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

/**
 * Outcome of a request: the parsed result, or the exception that ended it.
 */
public class Response<T> {

    final String url;

    final int responseCode;

    final T result;

    final Exception exception;

    final long networkMillis;

    Response(String url, int responseCode, T result, Exception exception, long networkMillis) {
        this.url = url;
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
        this.networkMillis = networkMillis;
    }

    /**
     * The parsed result; null when the request failed.
     */
    public T get() {
        return result;
    }

    /**
     * Null when the request succeeded.
     */
    public Exception getException() {
        return exception;
    }
}
