/*
 * Holds login or user query input: user name, password, verification code and the device
 * environment, each stored by its setter.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.DeviceInfo;

/**
 * Login and user query parameters.
 */
public class UserParam extends BaseParam {
    private String userName;
    private String password;
    private String verifyCode;
    /**
     * Stored by reference as the caller's DeviceInfo object, not copied, so changes made to it
     * after setDeviceEnv show up here.
     */
    private DeviceInfo deviceEnv;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setDeviceEnv(DeviceInfo deviceEnv) {
        this.deviceEnv = deviceEnv;
    }
}
