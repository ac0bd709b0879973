/*
 * Bean filled only by Gson from the push content, because its fifteen string fields have getters
 * and no setters. Any key missing from the message leaves its field null.
 */
package com.calmeto.mops.manager.model.qrcode;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Payment code push message, read by Gson from the push content.
 */
public class PaycodeNotifyMsg extends BaseResult {
    /**
     * Amount fields stay strings, so no number parsing happens here and callers must convert them
     * and handle null or bad text.
     */
    private String amount;
    private String authCode;
    private String authMsg;
    private String cardNo;
    private String discountAmt;
    private String merchantName;
    private String merchantNo;
    private String originTxnId;
    private String originTxnTime;
    private String payCode;
    private String sysDate;
    private String termNo;
    private String termSysTraNo;
    private String ticketDesc;
    private String transAmt;

    public String getAmount() {
        return amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthMsg() {
        return authMsg;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getOriginTxnId() {
        return originTxnId;
    }

    public String getOriginTxnTime() {
        return originTxnTime;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getSysDate() {
        return sysDate;
    }

    public String getTermNo() {
        return termNo;
    }

    public String getTermSysTraNo() {
        return termSysTraNo;
    }

    public String getTicketDesc() {
        return ticketDesc;
    }

    public String getTransAmt() {
        return transAmt;
    }
}
