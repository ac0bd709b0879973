package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One company of the company list.
 */
public class CompanyBean extends BaseResult {
    private String mchntName;

    public String getMchntName() {
        return mchntName;
    }
}
