package com.calmeto.mops.manager.request.employeesservice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Clerk role change; roles is a comma list of role ids.
 */
public class EditEmployeeParam extends BaseParam {
    private String roles;
    private String userName;
    private String adminPartyId;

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
