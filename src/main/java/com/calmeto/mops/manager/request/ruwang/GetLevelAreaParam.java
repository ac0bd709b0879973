/*
 * Asks for the areas under one parent area code, the only field, set through its setter.
 */
package com.calmeto.mops.manager.request.ruwang;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Area query by parent code.
 */
public class GetLevelAreaParam extends BaseParam {
    private String parentCode;

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
