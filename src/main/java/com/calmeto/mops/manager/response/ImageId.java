/*
 * Holds one image id as a String; setId lets callers assign or replace it after the object is
 * built.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Id of an uploaded image.
 */
public class ImageId extends BaseResult {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
