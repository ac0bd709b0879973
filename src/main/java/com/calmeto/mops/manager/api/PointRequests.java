/*
 * Builds the credit order request, sending the account number, credit amount and product id.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.point.PointOrderParam;

public final class PointRequests extends BaseRequestFactory {
	
    /**
     * 充值加点
     * 
     * @param accountNo
     * @param credit
     * @param productId
     */
    public BaseRequest orderCredit(String accountNo, int credit, int productId) {
        PointOrderParam param = new PointOrderParam();
        param.accountNo = accountNo;
        // credit and productId are ints and are sent exactly as given, with no range check.
        param.credit = credit;
        param.productId = productId;
        return createRequest("credit/order", param);
    }
    
}
