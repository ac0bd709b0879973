/*
 * Carries five string values that have getters only. No constructor or setter writes them, so each
 * stays null unless filled by reflection.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Union member registration state.
 */
public class MemberRegInfo extends BaseResult {
    /**
     * isActive is a String, not a boolean, so callers compare its text rather than test it as a
     * flag.
     */
    private String isActive;
    private String phone;
    private String hfBname;
    private String shortCardNo;
    private String accountNo;

    public String getIsActive() {
        return isActive;
    }

    public String getPhone() {
        return phone;
    }

    public String getHfBname() {
        return hfBname;
    }

    public String getShortCardNo() {
        return shortCardNo;
    }

    public String getAccountNo() {
        return accountNo;
    }
}
