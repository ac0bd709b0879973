/*
 * Carries only a bizCode string, exposed through a getter and null unless set by reflection.
 */
package com.calmeto.mops.manager.response.paycode;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Payment code payment result.
 */
public class PaycodeTxnResp extends BaseResult {
    private String bizCode;

    public String getBizCode() {
        return bizCode;
    }
}
