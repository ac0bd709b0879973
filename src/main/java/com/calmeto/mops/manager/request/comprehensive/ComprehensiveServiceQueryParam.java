/*
 * Paged query parameters with setters only. The date range and filters are strings passed through
 * in whatever format the caller uses.
 */
package com.calmeto.mops.manager.request.comprehensive;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Comprehensive service query parameters.
 */
public class ComprehensiveServiceQueryParam extends BaseParam {
    private String beginDate;
    private String endDate;
    /**
     * Both page values are ints, so they are 0 when never set.
     */
    private int curPageNo;
    private int pageSize;
    private String infoType;
    private String partyId;
    private String userName;

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCurPageNo(int curPageNo) {
        this.curPageNo = curPageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
