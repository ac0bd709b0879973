/*
 * Holds a business code, a token id, an int index and a list of UserBankcard objects, all
 * getter-only.
 */
package com.calmeto.mops.manager.response.paycode;

import com.calmeto.mops.manager.model.BaseResult;
import com.calmeto.mops.manager.response.UserBankcard;

import java.util.ArrayList;

/**
 * Payment code application result.
 */
public class PaycodeApplyResp extends BaseResult {
    private String bizCode;
    private String tokenId;
    /**
     * index is a primitive int and reads 0 when never set, and nothing here checks it against the
     * bounds of cardList.
     */
    private int index;
    private ArrayList<UserBankcard> cardList;

    public String getBizCode() {
        return bizCode;
    }

    public String getTokenId() {
        return tokenId;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<UserBankcard> getCardList() {
        return cardList;
    }
}
