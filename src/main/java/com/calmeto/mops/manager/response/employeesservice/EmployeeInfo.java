/*
 * Describes a clerk with name, status and creation-time fields plus a role map from string keys to
 * string values, all getter-only.
 */
package com.calmeto.mops.manager.response.employeesservice;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.Map;

/**
 * One clerk with the roles given to him.
 */
public class EmployeeInfo extends BaseResult {
    private String userName;
    private String realName;
    private String status;
    private long createTime;
    private Map<String, String> roleMap;

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Returns the map itself, not a copy, so changes made through it alter this object. It is null
     * if never set.
     */
    public Map<String, String> getRoleMap() {
        return roleMap;
    }
}
