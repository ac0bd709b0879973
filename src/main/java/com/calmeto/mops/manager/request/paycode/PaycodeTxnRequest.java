/*
 * Carries the fields of one payment-code transaction: terminal ids, the payment code, amounts, a
 * password, merchant data, a card number, original transaction data and a memo. All are private
 * strings behind plain getters and setters. Amounts stay text, so whatever format the caller sets
 * is kept as is, with no arithmetic or rounding in this class. Nothing here checks the fields
 * marked as required; each stays null until its setter runs.
 */
package com.calmeto.mops.manager.request.paycode;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 静态码支付的信息
 */
public class PaycodeTxnRequest extends BaseParam {

    private static final long serialVersionUID = 2846580142268191793L;

    private String termNo; //终端号
    private String termTraceNo; //终端交易号
    private String payCode; //用户的条码信息 必传
    /**
     * As text, a value such as 12.50 keeps both decimals exactly as written, unlike a double.
     */
    private String transAmt; //交易金额 两位小数 必传
    private String discountAmt; //优惠金额 对接平台需要处理 必传
    private String txnPwd; //支付密码 非必填
    private String merchantNo; //商户号  对接平台自己维护 必传
    private String merchantName; //商户名字  对接平台自己维护 必传
    private String cardNo; //银行卡号 必传
    private String originTxnId; //原交易ID 必传
    private String originTxnTime; //原交易完成时间 必传
    /**
     * Set independently of transAmt; nothing in this class keeps the two amounts equal.
     */
    private String amt;    //交易金额 必传
    private String memo; //交易备注  非必填项

    /**
     * Getters hand back the stored String references, and since Strings are immutable, callers
     * cannot alter this object through them.
     */
    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getOriginTxnId() {
        return originTxnId;
    }

    public void setOriginTxnId(String originTxnId) {
        this.originTxnId = originTxnId;
    }

    public String getOriginTxnTime() {
        return originTxnTime;
    }

    public void setOriginTxnTime(String originTxnTime) {
        this.originTxnTime = originTxnTime;
    }

    public String getPayCode() {
        return payCode;
    }

    /**
     * Stored without trimming or format checks, so the code string arrives exactly as the caller
     * gave it.
     */
    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getTermNo() {
        return termNo;
    }

    public void setTermNo(String termNo) {
        this.termNo = termNo;
    }

    public String getTermTraceNo() {
        return termTraceNo;
    }

    public void setTermTraceNo(String termTraceNo) {
        this.termTraceNo = termTraceNo;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public String getTxnPwd() {
        return txnPwd;
    }

    public void setTxnPwd(String txnPwd) {
        this.txnPwd = txnPwd;
    }


	
}
