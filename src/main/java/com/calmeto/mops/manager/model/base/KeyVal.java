package com.calmeto.mops.manager.model.base;

/**
 * A fixed key (display name) with its value.
 */
public class KeyVal<T> {
    private String key;
    private T val;

    public KeyVal(String key, T val) {
        this.key = key;
        this.val = val;
    }

    public String getKey() {
        return key;
    }

    public T getVal() {
        return val;
    }
}
