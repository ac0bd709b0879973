/*
 * Pairs a card number with a numeric id; the id is a primitive long, so it reads 0 until setId is
 * called.
 */
package com.calmeto.mops.manager.request.coupon;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Coupon and bank card pair.
 */
public class CouponCardParam extends BaseParam {
    private String cardNo;
    private long id;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setId(long id) {
        this.id = id;
    }
}
