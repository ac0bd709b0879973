/*
 * Holds a party id, a merchant code and a merchant name as strings. They have getters only and no
 * constructor assigns them, so each stays null unless set by reflection.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One merchant the user is related to.
 */
public class MerchantRelationShipItem extends BaseResult {
    private String partyId;
    private String mchtCode;
    private String mchtName;

    public String getPartyId() {
        return partyId;
    }

    public String getMchtCode() {
        return mchtCode;
    }

    public String getMchtName() {
        return mchtName;
    }
}
