/*
 * Serializable settlement summary for scan-code payments on one date. It holds transaction amount
 * and count, settlement amount, and three separate discount amounts: channel, merchant and
 * internal. All are Strings with no arithmetic or validation, so an unset value reads null and any
 * sums are left to callers.
 */
package com.calmeto.mops.manager.response.recon;

import java.io.Serializable;

/**
 * 扫码一级对象 结算统计信息
 *
 */
public class ScanPayStlSum implements Serializable {

    private static final long serialVersionUID = -8187828934789787196L;

    // 结算日期
    private String sDate;

    // 交易金额
    private String txnAmt;

    // 交易笔数
    private String txnCount;

    // 内卡结算金额
    private String settleAmt;

    // 渠道优惠金额
    private String concessionsAmt;

    // 商户优惠金额
    private String discountAmt;

    //  内部优惠金额
    private String innerAmt;

    public String getConcessionsAmt() {
        return concessionsAmt;
    }

    public void setConcessionsAmt(String concessionsAmt) {
        this.concessionsAmt = concessionsAmt;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getInnerAmt() {
        return innerAmt;
    }

    public void setInnerAmt(String innerAmt) {
        this.innerAmt = innerAmt;
    }

    /**
     * These accessors are named getsDate and setsDate so that standard bean introspection maps
     * them to a property called sDate. Renaming them to getSDate would expose the property as
     * SDate instead.
     */
    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public String getSettleAmt() {
        return settleAmt;
    }

    public void setSettleAmt(String settleAmt) {
        this.settleAmt = settleAmt;
    }

    public String getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public String getTxnCount() {
        return txnCount;
    }

    public void setTxnCount(String txnCount) {
        this.txnCount = txnCount;
    }
}
