/*
 * Groups a login's strings and a password validity count with three nested objects: a UserInfo, a
 * DeviceInfo and a TransferBizInfo. Callers can replace the user and the transfer info through
 * setters. device and nextStep have getters only, so nothing in this class changes them. The
 * nested objects are held by reference, so changes made through the object that getUser() returns
 * show up in this object.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;
import com.calmeto.mops.manager.request.DeviceInfo;

/**
 * Login result: the user, his token and device, kept in the local database.
 */
public class UserData extends BaseResult {
    private String userId;
    private String tokenId;
    private String password;
    /**
     * A primitive long, so it reads 0 when never set, and that 0 cannot be told apart from a real
     * value of zero days.
     */
    private long passwordValidDays;
    private String extTermParams;
    private String nextStep;
    private UserInfo user;
    private DeviceInfo device;
    private TransferBizInfo transferBizInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getPasswordValidDays() {
        return passwordValidDays;
    }

    public void setPasswordValidDays(long passwordValidDays) {
        this.passwordValidDays = passwordValidDays;
    }

    public String getExtTermParams() {
        return extTermParams;
    }

    public void setExtTermParams(String extTermParams) {
        this.extTermParams = extTermParams;
    }

    public String getNextStep() {
        return nextStep;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public TransferBizInfo getTransferBizInfo() {
        return transferBizInfo;
    }

    public void setTransferBizInfo(TransferBizInfo transferBizInfo) {
        this.transferBizInfo = transferBizInfo;
    }
}
