/*
 * Transfer parameters with setters only, so the values are read only when the object is
 * serialized. Every field is a string except amount. Strings left unset stay null, and Gson by
 * default omits nulls from the JSON.
 */
package com.calmeto.mops.manager.request;

/**
 * Transfer payment parameters.
 */
public class TransferAccountsPayParam extends BaseParam {
    private String memo;
    private String traceNo;
    private String cardNo;
    private String channelId;
    private String receiverCardNo;
    /**
     * A primitive double, so it is 0.0 when never set and is written as a JSON number; binary
     * doubles cannot hold some decimals such as 0.1 exactly.
     */
    private double amount;
    private String longitude;
    private String latitude;
    private String deviceId;
    private String receiverRealName;
    private String txnPwd;
    private String receiverPhone;
    /**
     * A plain string, separate from the DeviceInfo type.
     */
    private String deviceInfo;

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setReceiverCardNo(String receiverCardNo) {
        this.receiverCardNo = receiverCardNo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setReceiverRealName(String receiverRealName) {
        this.receiverRealName = receiverRealName;
    }

    public void setTxnPwd(String txnPwd) {
        this.txnPwd = txnPwd;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
