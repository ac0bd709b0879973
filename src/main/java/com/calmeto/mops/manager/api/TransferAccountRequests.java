/*
 * Builds the request that deletes a transfer account by its id.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.familyaccount.ChangeFamilyAccountTimeParam;

public final class TransferAccountRequests extends BaseRequestFactory {
	
    public BaseRequest deleteTransferAccount(int childId) {
        // Reuses the family-account time parameter type and fills only its id.
        ChangeFamilyAccountTimeParam param = new ChangeFamilyAccountTimeParam();
        param.id = childId;
        return createRequest("transferAccounts/del", param);
    }

}
