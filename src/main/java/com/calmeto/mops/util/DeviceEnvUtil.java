package com.calmeto.mops.util;

import android.content.Context;

import com.calmeto.mops.manager.request.DeviceInfo;

/**
 * The device environment sent with login and registration.
 */
public final class DeviceEnvUtil {

    private DeviceEnvUtil() {
    }

    /**
     * Carries the device id saved under the user name at the user's last login ("" before any).
     */
    public static DeviceInfo getDeviceEnv(Context context, String userName) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceId(PrefsUtil.getString(context, userName));
        return info;
    }
}
