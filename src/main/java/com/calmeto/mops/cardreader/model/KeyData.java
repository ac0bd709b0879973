/*
 * Serializable wrapper around one key value string. The key-loading task builds one of these for
 * each named key it hands to the reader.
 */
package com.calmeto.mops.cardreader.model;

import java.io.Serializable;

/**
 * 终端密钥
 * 
 * @title KeyData.java
 */
public final class KeyData implements Serializable {

    private static final long serialVersionUID = 3285199121918792323L;

    public String value;

    public KeyData(String value) {
        this.value = value;
    }

}
