/*
 * Request body for a paged scan-pay reconciliation query. It has the filters of
 * ReconciliationParam plus accountNo, beginDate and txnDate.
 */
package com.calmeto.mops.manager.request;

public class ScanPayReconciliationParam
        extends BaseParam
{
    public String accountNo;
    public String acctNo;
    public String beginDate;
    public int curPageNo;
    public String endDate;
    public int pageSize;
    public String partyId;
    public String stlDate;
    public String stlMerchantNo;
    public String sysNo;
    public String tag;
    public String txnAmt;
    public String txnDate;
    public String userName;
}
