/*
 * Mutable holder for the URL, the JSON body and the headers. Headers are kept in a TreeMap, so
 * they iterate in key order, and adding a name again replaces its value.
 */
package com.calmeto.mops.manager.request;

import java.util.TreeMap;

/**
 * One HTTP request: full url, JSON body and headers, as built by BaseRequestFactory.
 */
public class BaseRequest extends BaseParam {

    private static final long serialVersionUID = 1L;

    private String url;
    private String json;
    private TreeMap<String, String> headers = new TreeMap<String, String>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Returns the live map, so changes made through it alter this request.
     */
    public TreeMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * TreeMap with natural ordering throws NullPointerException for a null name.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
