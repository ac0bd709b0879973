/*
 * Bundles nineteen string fields about a merchant, its people, accounts and acquirer into one
 * object that is filled through setters. Only merchantName can be read back through a getter. The
 * other eighteen fields have setters only, so plain Java callers can write them, but reading them
 * back takes reflection. Every field starts null, and each setter overwrites without checks, so
 * null or empty input is stored as given.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Merchant of the user, kept in the local database.
 */
public class MerchantInfo extends BaseResult {
    private String merchantName;
    private String name;
    private String idCard;
    /**
     * The field keeps the spelling adress, which matches setAdress, and code that reads fields by
     * name sees that spelling.
     */
    private String adress;
    private String phoneNumber;
    private String accountBank;
    private String accountNo;
    private String authMerchantName;
    private String authMerchantNo;
    private String stlMerchantNo;
    private String orgIdNo;
    private String province;
    private String city;
    private String acquirerId;
    private String acquirerName;
    private String authTerminalId;
    private String managerPhone;
    private String managerName;
    private String userId;

    /**
     * This is the sole getter in the class, and it returns null until setMerchantName has been
     * called.
     */
    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAuthMerchantName(String authMerchantName) {
        this.authMerchantName = authMerchantName;
    }

    public void setAuthMerchantNo(String authMerchantNo) {
        this.authMerchantNo = authMerchantNo;
    }

    public void setStlMerchantNo(String stlMerchantNo) {
        this.stlMerchantNo = stlMerchantNo;
    }

    public void setOrgIdNo(String orgIdNo) {
        this.orgIdNo = orgIdNo;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAcquirerId(String acquirerId) {
        this.acquirerId = acquirerId;
    }

    public void setAcquirerName(String acquirerName) {
        this.acquirerName = acquirerName;
    }

    public void setAuthTerminalId(String authTerminalId) {
        this.authTerminalId = authTerminalId;
    }

    public void setManagerPhone(String managerPhone) {
        this.managerPhone = managerPhone;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
