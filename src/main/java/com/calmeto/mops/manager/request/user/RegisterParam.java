/*
 * Carries registration data: user name, password, dynamic code, user type, organisation id,
 * manager code and inviter are public strings, while device information is a private DeviceInfo.
 * Every field has a getter and setter that store or return it unchanged, so the string fields can
 * be used directly or through accessors, but deviceEnv is reachable only through getDeviceEnv and
 * setDeviceEnv.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.DeviceInfo;

public class RegisterParam extends BaseParam {
    /**
     * 用户名
     *****/
    public String userName;
    /**
     * 密码
     *****/
    public String password;

    /**
     * 动态验证码
     *****/
    public String dynamicCode;

    /**
     * 用户类型
     *****/
    public String userType;

    /**
     * 组织机构号
     * *****/
    public String orgIdNo;

    /**
     * 广告经理人信息
     *****/
    public String managerCode;

    /**
     * 邀请人码
     *****/
    public String inviter;

    /**
     * 设备信息
     *****/
    private DeviceInfo deviceEnv;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDynamicCode() {
        return dynamicCode;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getOrgIdNo() {
        return orgIdNo;
    }

    public void setOrgIdNo(String orgIdNo) {
        this.orgIdNo = orgIdNo;
    }

    /**
     * The property is managerCode in camel case here, unlike managercode in the merchant query.
     */
    public String getManagerCode() {
        return managerCode;
    }

    public void setManagerCode(String managerCode) {
        this.managerCode = managerCode;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

	/**
	 * Returns the held DeviceInfo reference itself, so changes made to the returned object show in
	 * this request.
	 */
	public DeviceInfo getDeviceEnv() {
		return deviceEnv;
	}

	/**
	 * Stores the given reference as is; passing null leaves deviceEnv empty.
	 */
	public void setDeviceEnv(DeviceInfo deviceEnv) {
		this.deviceEnv = deviceEnv;
	}
}
