/*
 * Card payment parameters with setters only; every value, including the amount, is kept as the
 * string passed in.
 */
package com.calmeto.mops.manager.request;

/**
 * Card payment details.
 */
public class PaymentInfo extends BaseParam {
    private String cardNo;
    private String cvn2;
    private String exDate;
    private String amt;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCvn2(String cvn2) {
        this.cvn2 = cvn2;
    }

    public void setExDate(String exDate) {
        this.exDate = exDate;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }
}
