/*
 * Serves both change and reset of the login password, holding the phone, old password, dynamic
 * code and a new password.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Login password change or reset.
 */
public class ChangepwdParam extends BaseParam {
    private String phone;
    private String oldPwd;
    /**
     * newPwd and newPassword are two separate fields set independently; nothing here copies one
     * into the other, so the caller picks which to fill.
     */
    private String newPwd;
    private String dynamicCode;
    private String newPassword;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
