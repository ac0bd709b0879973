/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

import android.app.Application;

import org.json.JSONObject;

/**
 * Entry point: creates requests and request queues, and runs a request on the calling thread.
 */
public class NoHttp {

    private static Application sApplication;

    /**
     * Keeps the application; requests themselves need no context.
     */
    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * A queue whose requests run in the background; callbacks arrive on the main thread.
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod requestMethod) {
        return new JsonObjectRequest(url, requestMethod);
    }

    /**
     * Sends the request on the calling thread; a failure is in {@link Response#getException()}.
     */
    public static <T> Response<T> startRequestSync(Request<T> request) {
        return ((RestRequest<T>) request).execute();
    }
}
