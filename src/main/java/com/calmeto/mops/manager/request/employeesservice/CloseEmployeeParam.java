/*
 * Names the clerk to delete by user name, together with the admin party id; both are plain strings
 * stored by setters without validation.
 */
package com.calmeto.mops.manager.request.employeesservice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Clerk deletion parameters.
 */
public class CloseEmployeeParam extends BaseParam {
    private String userName;
    private String adminPartyId;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAdminPartyId(String adminPartyId) {
        this.adminPartyId = adminPartyId;
    }
}
