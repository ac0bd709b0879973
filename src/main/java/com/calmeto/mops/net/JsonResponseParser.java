package com.calmeto.mops.net;

import android.text.TextUtils;

import com.c.a.ab;
import com.c.a.ad;
import com.c.a.e_2;
import com.c.a.y;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * json类型的返回结果解析器，返回类型为JsonObject
 * 
 */
public final class JsonResponseParser extends ab {

    public JsonResponseParser(String url, y method) {
        super(url, method);
    }

    @Override
    public final String b() {
        return "application/json; charset=utf-8";
    }

    @Override
    public final String a() {
        return "application/json;q=1";
    }

    @Override
    public final Object a(e_2 networkResponse, byte[] data) {
        return parseJson(networkResponse, data);
    }

    /**
     * Parse json from the response.
     */
    private static JSONObject parseJson(e_2 networkResponse, byte[] data) {

        // Returns null for an empty body or invalid JSON. The parse error is only printed, so
        // callers must handle null.
        String json = ad.b(networkResponse, data);
        if (!TextUtils.isEmpty(json)) {

            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
