/*
 * Holds the user id and merchant number for a merchant check lookup, each stored unchanged by its
 * own setter.
 */
package com.calmeto.mops.manager.request.comprehensive;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Merchant check query parameters.
 */
public class MerchantCheckQuery extends BaseParam {
    private String userId;
    private String merchantNo;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }
}
