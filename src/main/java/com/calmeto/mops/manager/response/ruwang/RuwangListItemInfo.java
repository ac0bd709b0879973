/*
 * Row model for RuwangListAdapter: the id, status texts and merchant fields are read-only, while
 * date and headerId have setters so the list code can assign the group label and grouping key
 * after parsing.
 */
package com.calmeto.mops.manager.response.ruwang;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One merchant opening of the list; date and headerId are set from its date group.
 */
public class RuwangListItemInfo extends BaseResult {
    private int id;
    private String status;
    private String statusMsg;
    private String mchntCode;
    private String mchntName;
    private String date;
    /**
     * Defaults to 0 when never set, the same key RuwangListAdapter returns for a missing item.
     */
    private long headerId;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getMchntCode() {
        return mchntCode;
    }

    public String getMchntName() {
        return mchntName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getHeaderId() {
        return headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }
}
