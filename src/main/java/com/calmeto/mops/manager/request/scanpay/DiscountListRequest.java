/*
 * Asks which discounts apply to a scan payment of a given amount, paid by card or family phone at
 * one merchant code.
 */
package com.calmeto.mops.manager.request.scanpay;

import com.calmeto.mops.manager.request.BaseParam;

import java.math.BigDecimal;

/**
 * Discount list query for a scan payment.
 */
public class DiscountListRequest extends BaseParam {
    /**
     * BigDecimal keeps the amount exact, unlike the string amounts of the other payment requests;
     * it is the only field with a getter and stays null until set.
     */
    private BigDecimal amount;
    private String cardNo;
    private String familyPhone;
    private String mchntCode;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setFamilyPhone(String familyPhone) {
        this.familyPhone = familyPhone;
    }

    public void setMchntCode(String mchntCode) {
        this.mchntCode = mchntCode;
    }
}
