/*
 * Response body that holds named key strings. getValue looks a key up by name and returns null
 * when the map was never set.
 */
package com.calmeto.mops.cardreader.model.param;

import java.io.Serializable;
import java.util.Map;

public class KeyMapResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> keyValues;

    public final String getValue(String name) {
        return keyValues == null ? null : keyValues.get(name);
    }

}
