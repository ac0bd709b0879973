/*
 * Holds a user's profile (names, type, contact, identity, flags and timestamps), mostly as getter
 * and setter pairs. The numeric flags hasTicket, isMcht, isReg and activityStatus are ints that
 * default to 0, and the two times are longs that default to 0. isMcht() turns the isMcht int into
 * a boolean. activityStatus can only be read, and gesturePwd is a public field with no accessor.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * The logged-in user, kept in the local database.
 */
public class UserInfo extends BaseResult {
    private String userId;
    private String userName;
    private String userType;
    private String personName;
    /**
     * lastLoginTime and lastChangePwdTime are plain longs with no unit conversion here; both read
     * 0 if never set.
     */
    private long lastLoginTime;
    private long lastChangePwdTime;
    private int hasTicket;
    /**
     * getBizTypes and setBizTypes pass the same array reference in and out, so writing into the
     * returned array changes this object's state.
     */
    private String[] bizTypes;
    private String contactAddress;
    private String email;
    private String idNo;
    private String displayIdNo;
    private String sex;
    private String sexMessage;
    private int isMcht;
    private int isReg;
    private String pwdFlag;
    private String inviter;
    private String headUrl;
    private int activityStatus;
    /**
     * This field is public and has no accessors, so callers read and write gesturePwd directly.
     * Code that goes only through getters and setters will not see it.
     */
    public String gesturePwd;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getLastChangePwdTime() {
        return lastChangePwdTime;
    }

    public void setLastChangePwdTime(long lastChangePwdTime) {
        this.lastChangePwdTime = lastChangePwdTime;
    }

    public int getHasTicket() {
        return hasTicket;
    }

    public void setHasTicket(int hasTicket) {
        this.hasTicket = hasTicket;
    }

    public String[] getBizTypes() {
        return bizTypes;
    }

    public void setBizTypes(String[] bizTypes) {
        this.bizTypes = bizTypes;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getDisplayIdNo() {
        return displayIdNo;
    }

    public void setDisplayIdNo(String displayIdNo) {
        this.displayIdNo = displayIdNo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexMessage() {
        return sexMessage;
    }

    public void setSexMessage(String sexMessage) {
        this.sexMessage = sexMessage;
    }

    /**
     * getIsMcht returns the raw int, so a value such as 2 shows up here even though isMcht()
     * reports it as false.
     */
    public int getIsMcht() {
        return isMcht;
    }

    public void setIsMcht(int isMcht) {
        this.isMcht = isMcht;
    }

    /**
     * 是否商户：isMcht 为 1
     */
    public boolean isMcht() {
        // Only the exact value 1 counts. An isMcht of 1 gives true, while 0 (the default), 2 or -1
        // all give false.
        return isMcht == 1;
    }

    public int getIsReg() {
        return isReg;
    }

    public void setIsReg(int isReg) {
        this.isReg = isReg;
    }

    public String getPwdFlag() {
        return pwdFlag;
    }

    public void setPwdFlag(String pwdFlag) {
        this.pwdFlag = pwdFlag;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * No setter exists, so activityStatus stays 0 unless it is filled by reflection.
     */
    public int getActivityStatus() {
        return activityStatus;
    }
}
