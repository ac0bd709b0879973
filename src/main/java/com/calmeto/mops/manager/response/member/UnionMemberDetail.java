/*
 * Holds nine getter-only strings about a member card: account name, phone, id type message, id
 * number, address, email, short card number, hfBname and logo URL.
 */
package com.calmeto.mops.manager.response.member;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Union member card details.
 */
public class UnionMemberDetail extends BaseResult {
    /**
     * There are no setters and no constructor assigns these fields, so each stays null unless
     * filled by reflection, and every getter can return null.
     */
    private String accountName;
    private String phone;
    private String idTypeMessage;
    private String idNo;
    private String address;
    private String email;
    private String shortCardNo;
    private String hfBname;
    private String logoUrl;

    public String getAccountName() {
        return accountName;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdTypeMessage() {
        return idTypeMessage;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getShortCardNo() {
        return shortCardNo;
    }

    public String getHfBname() {
        return hfBname;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
