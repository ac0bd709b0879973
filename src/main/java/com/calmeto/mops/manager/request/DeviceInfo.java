package com.calmeto.mops.manager.request;

/**
 * Device environment sent with login and registration; the server returns it in UserData.device.
 */
public class DeviceInfo extends BaseParam {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
