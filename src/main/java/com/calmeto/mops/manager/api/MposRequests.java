/*
 * Builds requests that query exception transaction records and that send a transaction receipt to
 * a mobile number, both through the inherited createRequest.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.mpos.ErrorhandlingQueryParam;
import com.calmeto.mops.manager.request.mpos.TxnSendReceiptParam;

public final class MposRequests extends BaseRequestFactory {

    /**
     * 异常流水查询
     * 
     * @param userId
     * @param partyId
     * @param errorType
     */
    public BaseRequest queryErrorHandling(String userId,
            String partyId, String errorType) {
        ErrorhandlingQueryParam param = new ErrorhandlingQueryParam();
        param.errorType = errorType;
        // Status is fixed at 3 for every query, so callers choose only the error type.
        param.status = "3";
        param.userName = userId;
        param.partyId = partyId;
        // Always asks for page 1 with 10 rows, so this method cannot request any later page.
        param.curPageNo = 1;
        param.pageSize = 10;
        return createRequest("errorHandle/query", param);
    }
    
    /**
     * 发送交易签购单
     * 
     * @param mobile 手机号
     * @param txnId 交易ID
     */
    public BaseRequest sendTxnReceipt(String mobile, String txnId) {
        TxnSendReceiptParam param = new TxnSendReceiptParam();
        param.txnId = txnId;
        param.setMobile(mobile);
        return createRequest("txn/sendReceipt", param);
    }
    
}
