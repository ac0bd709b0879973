/*
 * Carries only the admin party id whose role list is wanted, set through its single setter.
 */
package com.calmeto.mops.manager.request.employeesservice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Role list query parameters.
 */
public class GetEmployeesRoleParam extends BaseParam {
    private String adminPartyId;

    public void setAdminPartyId(String adminPartyId) {
        this.adminPartyId = adminPartyId;
    }
}
