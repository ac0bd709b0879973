/*
 * Describes a party fee order to be paid: merchant code and name, merchant order number, product
 * code, name, type and description, amount, a payment expiry time, a QR code, the payer's real
 * name and phone, and free notes. Every field is a string stored unchanged by its own setter, and
 * the class declares no getter.
 */
package com.calmeto.mops.manager.request.orders;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Party fee order to pay.
 */
public class PartyFeeOrderPayRequest extends BaseParam {
    private String phone;
    /**
     * The amount stays text; nothing here parses it or checks its sign or scale.
     */
    private String amount;
    private String mchntCode;
    private String mchntName;
    /**
     * Kept as text; no date parsing or range check happens in this class.
     */
    private String payExpTime;
    private String productCode;
    private String productDesc;
    private String productType;
    private String qrCode;
    private String realName;
    private String productName;
    private String mchntOrderNo;
    private String notes;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMchntCode(String mchntCode) {
        this.mchntCode = mchntCode;
    }

    public void setMchntName(String mchntName) {
        this.mchntName = mchntName;
    }

    public void setPayExpTime(String payExpTime) {
        this.payExpTime = payExpTime;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setMchntOrderNo(String mchntOrderNo) {
        this.mchntOrderNo = mchntOrderNo;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
