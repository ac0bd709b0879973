/*
 * Resets a transaction password, carrying the new password, the verification code, and the user
 * id, user name and id number that identify the holder. Each value is stored as given by its
 * setter, with no hashing or checks here.
 */
package com.calmeto.mops.manager.request.safecenter;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Transaction password reset.
 */
public class ChangeTxnpwdParam extends BaseParam {
    private String txnPwd;
    private String verifyCode;
    private String userId;
    private String userName;
    private String idNo;

    public void setTxnPwd(String txnPwd) {
        this.txnPwd = txnPwd;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
