/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose result is the answer parsed as a JSON object; null when the body is empty or not JSON.
 */
public class JsonObjectRequest extends RestRequest<JSONObject> {

    public JsonObjectRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public JSONObject parseResponse(String url, Headers headers, byte[] responseBody) {
        String json = StringRequest.parseResponseString(url, headers, responseBody);
        if (json.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
