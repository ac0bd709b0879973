/*
 * Builds a life payment order from the payer's card, family phone, phone and transaction password,
 * the amounts, the biller's company and customer details, and the device location. The fields up
 * to discountAmount have setters only, while amount and every field after it also have getters, so
 * only those can be read back from this object. All values, amounts included, are kept as strings
 * and stored without parsing or validation.
 */
package com.calmeto.mops.manager.request.lifepay;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Life payment (water, electricity...) order.
 */
public class LifePayRequest extends BaseParam {
    private String cardNo;
    private String familyPhone;
    private String txnPwd;
    /**
     * Location arrives as text, like the other string fields, with no check that it is numeric.
     */
    private String longitude;
    private String latitude;
    private String phone;
    /**
     * discountAmount, amount, totalAmount and totalArreas are independent strings; no code here
     * derives the total from amount and discount or checks that they agree.
     */
    private String discountAmount;
    private String amount;
    private String totalAmount;
    private String bizCode;
    private String totalArreas;
    /**
     * Customer and company fields describe the biller side and are stored exactly as the caller
     * supplies them.
     */
    private String custNo;
    private String custName;
    private String companyName;
    private String companyNo;
    private String addInfo;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setFamilyPhone(String familyPhone) {
        this.familyPhone = familyPhone;
    }

    public void setTxnPwd(String txnPwd) {
        this.txnPwd = txnPwd;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * Each getter returns the stored string as it was set, or null if its setter was never called.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getTotalArreas() {
        return totalArreas;
    }

    public void setTotalArreas(String totalArreas) {
        this.totalArreas = totalArreas;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }
}
