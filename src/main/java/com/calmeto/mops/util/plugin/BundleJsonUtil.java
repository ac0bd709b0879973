package com.calmeto.mops.util.plugin;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extras a plugin returned, as a JSON object.
 */
public final class BundleJsonUtil {

    private BundleJsonUtil() {
    }

    public static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                // a value JSON can't hold (NaN, infinity) is left out
            }
        }
        return json;
    }
}
