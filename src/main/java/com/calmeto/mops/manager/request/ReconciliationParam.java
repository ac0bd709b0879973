/*
 * Request body for a paged reconciliation query that filters on account, date range, amount,
 * settlement and user fields.
 */
package com.calmeto.mops.manager.request;

public class ReconciliationParam
        extends BaseParam
{
    public String acctNo;
    public int curPageNo;
    public String endDate;
    /**
     * This int flag defaults to 0 when it is left unset.
     */
    public int flag;
    public int pageSize;
    public String partyId;
    public String startDate;
    public String stlDate;
    public String stlMerchantNo;
    public String sysNo;
    public String tag;
    public String txnAmt;
    public String userName;
}
