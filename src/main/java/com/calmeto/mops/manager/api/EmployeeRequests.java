/*
 * Builds the request that deletes a clerk through the inherited createRequest.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.employeesservice.CloseEmployeeParam;

public final class EmployeeRequests extends BaseRequestFactory {

    /**
     * 删除员工
     * 
     * @param userId userId
     * @param partyId partyId
     * @return BaseRequest
     */
    public BaseRequest deleteClerk(String userId, String partyId) {
        CloseEmployeeParam param = new CloseEmployeeParam();
        // The userId argument fills userName, and partyId fills adminPartyId.
        param.setUserName(userId);
        param.setAdminPartyId(partyId);
        return createRequest("clerkMng/delete", param);
    }

}
