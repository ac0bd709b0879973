package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Authorization header; its JSON is sent as the value of the Authorization header.
 */
public class HeaderParam extends BaseParam {
    private String tokenId;
    private String channelId;
    private String deviceId;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
