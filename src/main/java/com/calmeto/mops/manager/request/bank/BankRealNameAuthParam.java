/*
 * Real-name check parameters with setters only; card number, ID number and name are stored as
 * passed, with no validation.
 */
package com.calmeto.mops.manager.request.bank;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Bank card real-name check parameters.
 */
public class BankRealNameAuthParam extends BaseParam {
    private String cardNo;
    private String idNo;
    private String realName;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
