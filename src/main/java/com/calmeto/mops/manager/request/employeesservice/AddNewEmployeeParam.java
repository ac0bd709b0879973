/*
 * Gathers a new clerk's real name, user name and admin party id, plus the roles string, all stored
 * as given by their setters.
 */
package com.calmeto.mops.manager.request.employeesservice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * New clerk invitation; roles is a comma list of role ids.
 */
public class AddNewEmployeeParam extends BaseParam {
    private String realName;
    /**
     * Kept as one string; nothing here splits it or checks the ids, so a list such as "1,3" passes
     * through unchanged.
     */
    private String roles;
    private String userName;
    private String adminPartyId;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAdminPartyId(String adminPartyId) {
        this.adminPartyId = adminPartyId;
    }
}
