/*
 * Asks for the traffic offences of one user's car, named by user id and car info id, both stored
 * unchanged by setters.
 */
package com.calmeto.mops.manager.request.employeesservice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Traffic offence query parameters.
 */
public class QueryOffenceParam extends BaseParam {
    private String userId;
    private String carInfoId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCarInfoId(String carInfoId) {
        this.carInfoId = carInfoId;
    }
}
