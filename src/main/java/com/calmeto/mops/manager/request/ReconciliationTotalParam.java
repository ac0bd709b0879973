/*
 * Request body for a paged reconciliation total between a begin date and an end date.
 */
package com.calmeto.mops.manager.request;

public class ReconciliationTotalParam
        extends BaseParam
{
    public String beginDate;
    public int curPageNo;
    public String endDate;
    public int pageSize;
    public String partyId;
    public String tag;
    public String userName;
}
