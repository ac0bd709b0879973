/*
 * Names the party to unbind from a merchant through a single partyId string set by its setter.
 */
package com.calmeto.mops.manager.request.merchant;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Merchant unbinding parameters.
 */
public class UserUnBindMchtParam extends BaseParam {
    private String partyId;

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }
}
