/*
 * Holds the second merchant opening step: settlement account name, type, card, holder id number
 * and phone, the issuing bank, a licence number, and five lists of photo paths for business,
 * protocol, shop, id card and id card with holder. Unlike the first step, every field but
 * mchntCode has both a getter and a setter, so the object can be filled, read back and filled
 * again.
 */
package com.calmeto.mops.manager.request.ruwang;

import com.calmeto.mops.manager.request.BaseParam;

import java.util.ArrayList;

/**
 * Merchant opening, second step (account and photos); also kept as a local draft.
 */
public class MchtOpenSubmitParam extends BaseParam {
    /**
     * Boxed Long, so null can stand for no id yet, whereas MchtOpenSaveParam's primitive long
     * defaults to 0.
     */
    private Long id;
    private String mchntCode;
    private String acctName;
    private String acctType;
    private String cardNo;
    private String license;
    private String acctIdNo;
    private String acctPhone;
    private String issuerId;
    private String issuerName;
    /**
     * Each photo list is stored and returned by reference, never copied, so editing a list
     * obtained from a getter changes this object's data too.
     */
    private ArrayList<String> businessPhotoes;
    private ArrayList<String> protocolPhotoes;
    private ArrayList<String> shopPhotoes;
    private ArrayList<String> idCardPhotoes;
    private ArrayList<String> idCardUserPhotoes;

    /**
     * Returns null until an id is set, so unboxing the result into a long throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMchntCode(String mchntCode) {
        this.mchntCode = mchntCode;
    }

    public String getAcctName() {
        return acctName;
    }

    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    public String getAcctType() {
        return acctType;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getAcctIdNo() {
        return acctIdNo;
    }

    public void setAcctIdNo(String acctIdNo) {
        this.acctIdNo = acctIdNo;
    }

    public String getAcctPhone() {
        return acctPhone;
    }

    public void setAcctPhone(String acctPhone) {
        this.acctPhone = acctPhone;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    /**
     * Returns the stored list itself, or null if no list was set, so iterating it needs a null
     * check first.
     */
    public ArrayList<String> getBusinessPhotoes() {
        return businessPhotoes;
    }

    public void setBusinessPhotoes(ArrayList<String> businessPhotoes) {
        this.businessPhotoes = businessPhotoes;
    }

    public ArrayList<String> getProtocolPhotoes() {
        return protocolPhotoes;
    }

    public void setProtocolPhotoes(ArrayList<String> protocolPhotoes) {
        this.protocolPhotoes = protocolPhotoes;
    }

    public ArrayList<String> getShopPhotoes() {
        return shopPhotoes;
    }

    public void setShopPhotoes(ArrayList<String> shopPhotoes) {
        this.shopPhotoes = shopPhotoes;
    }

    public ArrayList<String> getIdCardPhotoes() {
        return idCardPhotoes;
    }

    public void setIdCardPhotoes(ArrayList<String> idCardPhotoes) {
        this.idCardPhotoes = idCardPhotoes;
    }

    public ArrayList<String> getIdCardUserPhotoes() {
        return idCardUserPhotoes;
    }

    public void setIdCardUserPhotoes(ArrayList<String> idCardUserPhotoes) {
        this.idCardUserPhotoes = idCardUserPhotoes;
    }
}
