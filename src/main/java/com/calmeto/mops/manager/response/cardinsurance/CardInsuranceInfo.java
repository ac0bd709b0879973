/*
 * Describes an insurance product through string fields and two lists, one of UserBankcard objects
 * and one of clause strings, all read-only from code.
 */
package com.calmeto.mops.manager.response.cardinsurance;

import com.calmeto.mops.manager.model.BaseResult;
import com.calmeto.mops.manager.response.UserBankcard;

import java.util.ArrayList;

/**
 * Card insurance product.
 */
public class CardInsuranceInfo extends BaseResult {
    private String code;
    private String policyAmount;
    /**
     * policyAmount and amount are kept as Strings; no parsing or formatting happens here.
     */
    private String amount;
    private String termDesc;
    private String validDateDesc;
    private ArrayList<UserBankcard> cardList;
    private ArrayList<String> clauseList;

    public String getCode() {
        return code;
    }

    public String getPolicyAmount() {
        return policyAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getTermDesc() {
        return termDesc;
    }

    public String getValidDateDesc() {
        return validDateDesc;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove cards change this
     * object. It is null if never set.
     */
    public ArrayList<UserBankcard> getCardList() {
        return cardList;
    }

    public ArrayList<String> getClauseList() {
        return clauseList;
    }
}
