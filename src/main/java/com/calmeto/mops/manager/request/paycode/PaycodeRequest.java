/*
 * Applies for a payment code for a user id and a card number, both plain strings stored unchanged
 * by their setters.
 */
package com.calmeto.mops.manager.request.paycode;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Payment code application.
 */
public class PaycodeRequest extends BaseParam {
    private String cardNo;
    private String userId;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
