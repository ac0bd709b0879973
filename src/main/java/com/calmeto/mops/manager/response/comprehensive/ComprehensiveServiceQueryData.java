/*
 * Pairs a merchant name with a list of ComprehensiveServiceQueryDetail entries. Both are
 * getter-only, and getRespList hands back the stored list itself, which is null if never set.
 */
package com.calmeto.mops.manager.response.comprehensive;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.List;

/**
 * Comprehensive service query result.
 */
public class ComprehensiveServiceQueryData extends BaseResult {
    private String merchantName;
    private List<ComprehensiveServiceQueryDetail> respList;

    public String getMerchantName() {
        return merchantName;
    }

    public List<ComprehensiveServiceQueryDetail> getRespList() {
        return respList;
    }
}
