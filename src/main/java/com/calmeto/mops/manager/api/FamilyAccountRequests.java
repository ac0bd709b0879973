/*
 * Builds the request that changes a family sub-account's single quota through the inherited
 * createRequest.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.familyaccount.ChangeFamilyAccountSingleQuotaParam;

public final class FamilyAccountRequests extends BaseRequestFactory {

    /**
     * 修改家庭账户限额
     * 
     * @param childId childId
     * @param quota quota
     * @param kl kl
     * @return BaseRequest
     */
    public BaseRequest changeSingleQuota(int childId, double quota, String kl) {
        ChangeFamilyAccountSingleQuotaParam param = new ChangeFamilyAccountSingleQuotaParam();
        param.id = childId;
        param.singleQuota = quota;
        // childId becomes id and quota becomes singleQuota; kl is sent unchanged in txnPwd.
        param.txnPwd = kl;
        return createRequest("familyAccount/singleQuota", param);
    }

}
