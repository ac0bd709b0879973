/*
 * Holds four strings for an order to pay: an app id, an order id, an order number and a merchant
 * code, each with a getter and a setter.
 */
package com.calmeto.mops.manager.response.cardinsurance;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Order to pay, from the web page's payment call.
 */
public class PayCardInsuranceInfo extends BaseResult {
    /**
     * Every setter stores its argument unchanged, so null or empty strings are kept as given, and
     * nothing checks that the four values belong together.
     */
    private String appId;
    private String orderId;
    private String orderNo;
    private String mchntCd;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMchntCd() {
        return mchntCd;
    }

    public void setMchntCd(String mchntCd) {
        this.mchntCd = mchntCd;
    }
}
