/*
 * Feedback parameters with setters only. All five values are strings, and unset ones stay null.
 */
package com.calmeto.mops.manager.request.comprehensive;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Merchant check feedback.
 */
public class MerchantCheckFeedBackRequest extends BaseParam {
    private String inspectorName;
    private String remark;
    /**
     * Kept as a string, so any numeric range is not enforced here.
     */
    private String score;
    private String partyId;
    private String userName;

    public void setInspectorName(String inspectorName) {
        this.inspectorName = inspectorName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
