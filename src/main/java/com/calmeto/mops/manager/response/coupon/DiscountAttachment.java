package com.calmeto.mops.manager.response.coupon;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Attachment (logo file) of a discount.
 */
public class DiscountAttachment extends BaseResult {
    private String oriFileName;

    public String getOriFileName() {
        return oriFileName;
    }
}
