/*
 * Serializable row of account reconciliation figures for one settlement date. It holds transaction
 * count, amount and fee, refund count, amount and fee, other adjustments, the net settlement
 * amount and a card or bank label. Every value, counts included, is a String, so any arithmetic,
 * parsing or formatting falls to the caller, and an unset field reads null. The getters and
 * setters pass values straight through, with no validation and no required order of calls.
 */
package com.calmeto.mops.manager.response.recon;

import java.io.Serializable;

/**
 * 账户交易对账单明细
 * <p/>
 */
public class AcctItem implements Serializable {

    /**
     * The version id is fixed so that serialized rows stay readable when accessors are added or
     * reordered.
     */
    private static final long serialVersionUID = -8187828934789787196L;

    // 结算日期
    private String s_date;
    // 交易总笔数
    private String txn_num;

    // 退货总笔数
    private String e_txn_num;
    // 退款总交易额
    private String e_txn_amt;
    // 退款总手续费
    private String e_txn_charge;
    // 其它补款
    private String o_amt;

    // 结算总金额,即判断扣款的金额(队列总金额-队列总手续费-退货笔总金额+退货总手续费+其它补款+其它扣款)
    private String stl_amt;
    // 交易总金额
    private String txn_amt;
    // 卡类型
    private String bank_name;
    // 交易手续费
    private String txn_charge;

    public String getS_date() {
        return s_date;
    }

    public void setS_date(String s_date) {
        this.s_date = s_date;
    }

    public String getTxn_num() {
        return txn_num;
    }

    public String getE_txn_num() {
        return e_txn_num;
    }

    public void setE_txn_num(String e_txn_num) {
        this.e_txn_num = e_txn_num;
    }

    public String getE_txn_amt() {
        return e_txn_amt;
    }

    public void setE_txn_amt(String e_txn_amt) {
        this.e_txn_amt = e_txn_amt;
    }

    public String getE_txn_charge() {
        return e_txn_charge;
    }

    public void setE_txn_charge(String e_txn_charge) {
        this.e_txn_charge = e_txn_charge;
    }

    public String getO_amt() {
        return o_amt;
    }

    public void setO_amt(String o_amt) {
        this.o_amt = o_amt;
    }

    public void setTxn_num(String txn_num) {
        this.txn_num = txn_num;
    }

    public String getTxn_amt() {
        return txn_amt;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setTxn_amt(String txn_amt) {
        this.txn_amt = txn_amt;
    }

    public String getTxn_charge() {
        return txn_charge;
    }

    public void setTxn_charge(String txn_charge) {
        this.txn_charge = txn_charge;
    }

    public String getStl_amt() {
        return stl_amt;
    }

    /**
     * Stores the settlement amount exactly as given. Nothing here derives it from the transaction,
     * refund and adjustment fields or checks it against them, so whoever fills the row must supply
     * a consistent value.
     */
    public void setStl_amt(String stl_amt) {
        this.stl_amt = stl_amt;
    }

}
