package com.calmeto.mops.manager.request.scanpay;

/**
 * Order payment: a QR code payment of an order.
 */
public class OderTXNRequest extends QRTXNRequest {
    private String orderId;
    private String appId;
    private String orderNo;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
