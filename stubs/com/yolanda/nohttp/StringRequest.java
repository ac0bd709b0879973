/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

import java.io.UnsupportedEncodingException;

/**
 * A request whose result is the answer's text.
 */
public class StringRequest extends RestRequest<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(String url, Headers headers, byte[] responseBody) {
        return parseResponseString(url, headers, responseBody);
    }

    /**
     * The body decoded with the charset of its Content-Type (utf-8 when none); "" when empty.
     */
    public static String parseResponseString(String url, Headers headers, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        String charset = "utf-8";
        String contentType = headers == null ? null : headers.getContentType();
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    charset = part.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        try {
            return new String(responseBody, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(responseBody);
        }
    }
}
