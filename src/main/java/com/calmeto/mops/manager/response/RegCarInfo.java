package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Id of a newly added car.
 */
public class RegCarInfo extends BaseResult {
    private String id;

    public String getId() {
        return id;
    }
}
