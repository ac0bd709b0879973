/*
 * Carries a verification code with its business type, a login flag, a phone number and a user id.
 * The first three are public fields, while phone and userId are private and can only be read or
 * set through their accessors.
 */
package com.calmeto.mops.manager.request.safecenter;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 功能描述：验证验证码的参数
 */
public class VerifyVcodeParam extends BaseParam{
    /**验证码业务类型*/
    public String bizType;
    /** 验证码 */
    public String verifyCode;
    /** 是否需要登陆 */
    public boolean isNeedLogin;
    /**手机号 */
    private String phone;
    /**用户ID */
    private String userId;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Returns the public isNeedLogin field; the matching setter is named setIsNeedLogin, not
     * setNeedLogin.
     */
    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    /**
     * isNeedLogin is a primitive boolean, so it reads as false until this is called.
     */
    public void setIsNeedLogin(boolean isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
