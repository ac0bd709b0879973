/*
 * Five read-only strings about an app release: name, version code, upgrade URL, force-update flag
 * and description. The flag is text, not a boolean, so each caller decides which value means a
 * forced update.
 */
package com.calmeto.mops.manager.response.update;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Newest app version.
 */
public class UpdataInfo extends BaseResult {
    private String appName;
    private String appVersionCode;
    private String appUpgradeURL;
    private String forceUpdate;
    private String description;

    public String getAppName() {
        return appName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppUpgradeURL() {
        return appUpgradeURL;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getDescription() {
        return description;
    }
}
