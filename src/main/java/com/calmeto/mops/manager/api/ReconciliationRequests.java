package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.ReconciliationParam;
import com.calmeto.mops.manager.request.ScanPayReconciliationParam;

public final class ReconciliationRequests extends BaseRequestFactory {
	
    /**
     * 对账查询
     * 
     * @param curPageNo 当前页
     * @param flag 入账状态
     * @param partyId 团队id
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param type 查询类型
     * @param stlDate 到账时间
     * @param input 查询内容
     */
    public BaseRequest queryReconciliationDetail(int curPageNo,
            int type, String input, int flag, String partyId,
            String stlDate, String startDate, String endDate) {
        ReconciliationParam param = new ReconciliationParam();
        // type decides which field carries input: 1 means txnAmt, 2 means sysNo and 3 means
        // acctNo. Any other type sends no search text.
        if (type == 1) {
            param.txnAmt = input;
        } else if (type == 2) {
            param.sysNo = input;
        } else if (type == 3) {
            param.acctNo = input;
        }
        // The page size is fixed at 10, so curPageNo counts pages of 10 rows.
        param.pageSize = 10;
        param.curPageNo = curPageNo;
        param.flag = flag;
        param.partyId = partyId;
        param.stlDate = stlDate;
        param.startDate = startDate;
        param.endDate = endDate;
        return createRequest("mchtStl/queryDetail", param);
    }
    
    /**
     * 扫码支付对账查询
     * 
     * @param curPageNo 当前页
     * @param endDate 结束时间
     * @param txnAmt 金额
     * @param sysNo 系统交易单号
     * @param accountNo 商户编号
     * @param partyId 团队Id
     */
    public BaseRequest queryScanPayDetail(int curPageNo,
            String txnAmt, String sysNo, String accountNo,
            String partyId, String txnDate, String beginDate, String endDate) {
        // All filters are sent together, including empty ones. The page size is fixed at 10.
        ScanPayReconciliationParam param = new ScanPayReconciliationParam();
        param.txnAmt = txnAmt;
        param.sysNo = sysNo;
        param.accountNo = accountNo;
        param.pageSize = 10;
        param.curPageNo = curPageNo;
        param.partyId = partyId;
        param.txnDate = txnDate;
        param.beginDate = beginDate;
        param.endDate = endDate;
        return createRequest("scanPayStl/queryDetail", param);
    }
    
}
