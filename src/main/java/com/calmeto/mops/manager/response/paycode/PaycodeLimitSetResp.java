/*
 * Mutable holder for an amount kept as text, a primitive success flag that reads false until set,
 * and a user number that stays null until set. Each value has exactly one getter and one setter,
 * with no checks between them.
 */
package com.calmeto.mops.manager.response.paycode;

public class PaycodeLimitSetResp {
    /**
     * 金额
     */
    private String txnAmount;

    /**
     * 是否成功
     */
    private boolean txnFlag;

    /**
     * 用户号
     */
    private Integer userId;

    public String getTxnAmount() {
        return txnAmount;
    }

    public void setTxnAmount(String txnAmount) {
        this.txnAmount = txnAmount;
    }

    public boolean getTxnFlag() {
        return txnFlag;
    }

    public void setTxnFlag(boolean txnFlag) {
        this.txnFlag = txnFlag;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
