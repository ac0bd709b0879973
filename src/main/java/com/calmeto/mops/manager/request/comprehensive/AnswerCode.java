/*
 * Query parameter holding a single code string, set through its only setter.
 */
package com.calmeto.mops.manager.request.comprehensive;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Answer code query parameters.
 */
public class AnswerCode extends BaseParam {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
