/*
 * Holds four strings for a past payment account (number, business code, area name and name), each
 * with a getter only, so they stay null unless set by reflection.
 */
package com.calmeto.mops.manager.response.individual;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One earlier life payment account.
 */
public class IndividualPayRecord extends BaseResult {
    private String payNo;
    private String payBizCode;
    private String payAreaName;
    private String payName;

    public String getPayNo() {
        return payNo;
    }

    public String getPayBizCode() {
        return payBizCode;
    }

    public String getPayAreaName() {
        return payAreaName;
    }

    public String getPayName() {
        return payName;
    }
}
