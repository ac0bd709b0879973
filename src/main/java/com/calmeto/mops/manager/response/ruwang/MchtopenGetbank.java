/*
 * Holds the issuing bank's id and name for a looked-up card number as two read-only strings, plus
 * BaseResult's fields.
 */
package com.calmeto.mops.manager.response.ruwang;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Bank found for a card number.
 */
public class MchtopenGetbank extends BaseResult {
    private String issuerId;
    private String issuerName;

    public String getIssuerId() {
        return issuerId;
    }

    public String getIssuerName() {
        return issuerName;
    }
}
