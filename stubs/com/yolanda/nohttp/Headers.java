/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Response headers, names compared without case.
 */
public class Headers {

    private final Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

    Headers(Map<String, List<String>> headerFields) {
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            // The status line comes under a null name.
            if (entry.getKey() != null) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The Content-Type header, or null.
     */
    public String getContentType() {
        List<String> values = headers.get("Content-Type");
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
