/*
 * Carries the real name and verification code used to activate a clerk, each stored by its setter
 * without checks.
 */
package com.calmeto.mops.manager.request.employeesservice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Clerk activation parameters.
 */
public class ActiveEmployeeParam extends BaseParam {
    private String realName;
    private String verifyCode;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
