/*
 * Identifies a traffic offence decision by its decision number together with the user id; both
 * strings are stored unchanged by their setters.
 */
package com.calmeto.mops.manager.request.employeesservice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Traffic offence decision query parameters.
 */
public class QueryOffenceAwardParam extends BaseParam {
    private String userId;
    private String decisionNo;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDecisionNo(String decisionNo) {
        this.decisionNo = decisionNo;
    }
}
