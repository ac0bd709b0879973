/*
 * Defines a NoHttp request that declares JSON as its content type and accepted response type. It
 * decodes the response body into an org.json JSONObject. The library calls parseResponse with the
 * raw bytes, which are first turned into text and then parsed. Null stands for an empty or
 * malformed body.
 */
package com.calmeto.mops.net;

import android.text.TextUtils;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RestRequest;
import com.yolanda.nohttp.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * json类型的返回结果解析器，返回类型为JsonObject
 * 
 */
public final class JsonResponseParser extends RestRequest<JSONObject> {

    public JsonResponseParser(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public final String getContentType() {
        // Sent as the request's content type, declaring a UTF-8 JSON body.
        return "application/json; charset=utf-8";
    }

    @Override
    public final String getAccept() {
        // Tells the server that JSON is the preferred response format.
        return "application/json;q=1";
    }

    @Override
    public final JSONObject parseResponse(String url, Headers networkResponse, byte[] data) {
        return parseJson(url, networkResponse, data);
    }

    /**
     * Parse json from the response.
     */
    private static JSONObject parseJson(String url, Headers networkResponse, byte[] data) {

        // Lets StringRequest turn the raw bytes into text using the response headers.
        String json = StringRequest.parseResponseString(url, networkResponse, data);
        if (!TextUtils.isEmpty(json)) {

            try {
                // A body that is not valid JSON throws here, and the method then falls through to
                // null.
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached for an empty body or a parse failure, so callers must handle a null result.
        return null;
    }

}
