/*
 * Describes one page of a clerk list query, optionally narrowed by active state and party id.
 */
package com.calmeto.mops.manager.request.employeesservice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Clerk list query parameters.
 */
public class QueryEmployeeParam extends BaseParam {
    /**
     * The page fields are primitive ints and read 0 until set.
     */
    private int curPageNo;
    private int pageSize;
    /**
     * Boxed, so unlike the int fields it can also be null.
     */
    private Boolean active;
    private String partyId;

    public void setCurPageNo(int curPageNo) {
        this.curPageNo = curPageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }
}
