/*
 * Describes one merchant entry for the user: party id, merchant code and name, user type and a
 * default flag.
 */
package com.calmeto.mops.manager.response.merchant;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One merchant the user belongs to, with his role there.
 */
public class UserMchtInfos extends BaseResult {
    private String partyId;
    private String mchtCode;
    private String mchtName;
    private String userType;
    /**
     * isDefault is a primitive boolean read through isDefault(). No setter exists, so it is false
     * unless set by reflection.
     */
    private boolean isDefault;

    public String getPartyId() {
        return partyId;
    }

    public String getMchtCode() {
        return mchtCode;
    }

    /**
     * Only mchtCode and mchtName have setters, so callers can change the code and name of the
     * entry in place.
     */
    public void setMchtCode(String mchtCode) {
        this.mchtCode = mchtCode;
    }

    public String getMchtName() {
        return mchtName;
    }

    public void setMchtName(String mchtName) {
        this.mchtName = mchtName;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
