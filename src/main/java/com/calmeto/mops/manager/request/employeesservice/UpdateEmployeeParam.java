/*
 * Changes a clerk's status, naming the clerk by user name under an admin party id.
 */
package com.calmeto.mops.manager.request.employeesservice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Clerk status change (freeze / unfreeze).
 */
public class UpdateEmployeeParam extends BaseParam {
    private String userName;
    /**
     * Taken as any string; which values mean freeze or unfreeze is not fixed in this class.
     */
    private String status;
    private String adminPartyId;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAdminPartyId(String adminPartyId) {
        this.adminPartyId = adminPartyId;
    }
}
