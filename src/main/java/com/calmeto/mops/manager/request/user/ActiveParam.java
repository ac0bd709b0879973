/*
 * Activates a terminal for a phone, device id and user id, confirmed by a dynamic code, all stored
 * unchanged by their setters.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Terminal activation parameters.
 */
public class ActiveParam extends BaseParam {
    private String phone;
    private String deviceId;
    private String userId;
    /**
     * The code is kept as typed; no length or digit check happens here.
     */
    private String dynamicCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }
}
