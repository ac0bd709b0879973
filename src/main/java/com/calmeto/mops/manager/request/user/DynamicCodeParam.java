/*
 * Names the phone number an SMS code is requested for, its only field.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * SMS code request.
 */
public class DynamicCodeParam extends BaseParam {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
