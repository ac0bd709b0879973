/*
 * Holds four strings for a clerk list entry (user name, real name, user type and status), each
 * getter-only and null until filled by reflection.
 */
package com.calmeto.mops.manager.response.employeesservice;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One clerk of the clerk list.
 */
public class EmployeeListItemInfo extends BaseResult {
    private String userName;
    private String realName;
    private String userType;
    private String status;

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserType() {
        return userType;
    }

    public String getStatus() {
        return status;
    }
}
