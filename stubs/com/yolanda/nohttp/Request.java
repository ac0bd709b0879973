/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * A request whose answer is parsed into T; {@link RestRequest} is its implementation.
 */
public interface Request<T> {

    /**
     * Parameters: the query of a GET, the form of a POST.
     */
    void add(Map<String, String> params);

    /**
     * A file part; the request is then sent as multipart/form-data.
     */
    void add(String key, Binary binary);

    void addHeader(String key, String value);

    /**
     * The body of a POST, sent as it is with {@link RestRequest#getContentType()}.
     */
    void setRequestBody(String requestBody);

    /**
     * Used only when the URL is https.
     */
    void setSSLSocketFactory(SSLSocketFactory socketFactory);

    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);

    String url();

    /**
     * Stops the request; a running connection is closed and no result is delivered.
     */
    void cancel(boolean cancel);

    boolean isCanceled();

    /**
     * Marks the request with what {@link RequestQueue#cancelBySign} cancels it by.
     */
    void setCancelSign(Object sign);

    /**
     * Cancels the request if it carries this sign.
     */
    void cancelBySign(Object sign);
}
