/*
 * Pairs a merchant number and name with a list of ErrorHandlingQueryListItem entries. All are
 * getter-only, and getRespList returns the stored list itself, which is null if never set.
 */
package com.calmeto.mops.manager.response.mpos;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.List;

/**
 * Error handling query result.
 */
public class ErrorHandlingQuery extends BaseResult {
    private String merchantNo;
    private String merchantName;
    private List<ErrorHandlingQueryListItem> respList;

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public List<ErrorHandlingQueryListItem> getRespList() {
        return respList;
    }
}
