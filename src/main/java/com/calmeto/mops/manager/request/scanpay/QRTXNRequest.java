/*
 * Carries one QR code payment: trace number, card and family phone, merchant query and token ids,
 * chosen tickets, amounts, location, transaction password and memo. All fields are private strings
 * with setters only, stored unchanged. OderTXNRequest extends this class to add order fields, and
 * because these fields are private it reaches them only through the setters inherited from here.
 */
package com.calmeto.mops.manager.request.scanpay;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * QR code payment.
 */
public class QRTXNRequest extends BaseParam {
    private String traceNo;
    private String cardNo;
    private String familyPhone;
    private String mchntQueryId;
    private String ticketDesc;
    /**
     * Ticket ids are one string; nothing here splits them or checks them against ticketDesc.
     */
    private String ticketIds;
    /**
     * amount, totalAmount and discountAmount are independent strings; no arithmetic links them in
     * this class.
     */
    private String amount;
    private String totalAmount;
    private String discountAmount;
    private String longitude;
    private String latitude;
    private String mchntTokenId;
    private String txnPwd;
    private String memo;

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setFamilyPhone(String familyPhone) {
        this.familyPhone = familyPhone;
    }

    public void setMchntQueryId(String mchntQueryId) {
        this.mchntQueryId = mchntQueryId;
    }

    public void setTicketDesc(String ticketDesc) {
        this.ticketDesc = ticketDesc;
    }

    public void setTicketIds(String ticketIds) {
        this.ticketIds = ticketIds;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setMchntTokenId(String mchntTokenId) {
        this.mchntTokenId = mchntTokenId;
    }

    public void setTxnPwd(String txnPwd) {
        this.txnPwd = txnPwd;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
