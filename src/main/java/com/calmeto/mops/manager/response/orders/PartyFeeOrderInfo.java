/*
 * Describes an order with thirteen getter-only strings covering a real name and phone, the
 * merchant, the product, the amount, notes, a payment expiry time and a QR code.
 */
package com.calmeto.mops.manager.response.orders;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One party fee order.
 */
public class PartyFeeOrderInfo extends BaseResult {
    private String realName;
    private String phone;
    private String mchntCode;
    private String mchntName;
    private String mchntOrderNo;
    private String productCode;
    private String productName;
    private String productDesc;
    private String productType;
    /**
     * amount is text, so comparing or summing amounts needs parsing outside this class, and
     * nothing here validates its format.
     */
    private String amount;
    private String notes;
    /**
     * payExpTime is a String rather than a number or a date, so its format is whatever was stored;
     * it is null when never set.
     */
    private String payExpTime;
    /**
     * qrCode is a plain String, and nothing here renders or checks it.
     */
    private String qrCode;

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getMchntCode() {
        return mchntCode;
    }

    public String getMchntName() {
        return mchntName;
    }

    public String getMchntOrderNo() {
        return mchntOrderNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductType() {
        return productType;
    }

    public String getAmount() {
        return amount;
    }

    public String getNotes() {
        return notes;
    }

    public String getPayExpTime() {
        return payExpTime;
    }

    public String getQrCode() {
        return qrCode;
    }
}
