/*
 * Carries three read-only strings on top of what BaseResult holds: the record id, the merchant
 * code and the merchant name, with no setters.
 */
package com.calmeto.mops.manager.response.ruwang;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Merchant opening saved by the server.
 */
public class MchtOpenSaveInfo extends BaseResult {
    private String id;
    private String mchntCode;
    private String mchntName;

    public String getId() {
        return id;
    }

    public String getMchntCode() {
        return mchntCode;
    }

    public String getMchntName() {
        return mchntName;
    }
}
