/*
 * Serializable account-level summary holding the account's name, bank and number. Alongside these
 * it carries totals for payments, transaction count, other adjustments, fees and platform
 * settlement, plus the count, amount and fee of refunds that were skipped as missing. All values
 * are Strings and no arithmetic happens here, so the totals are only as consistent as the code
 * that fills them, and an unset field reads null. Accessors pass values straight through, with no
 * required call order.
 */
package com.calmeto.mops.manager.response.recon;

import java.io.Serializable;

/**
 * 账户汇总信息
 * <p/>
 */
public class AcctTotal implements Serializable {

    /**
     * The version id is pinned so serialized summaries stay readable across field changes. It uses
     * the same literal as the item-level row class.
     */
    private static final long serialVersionUID = -8187828934789787196L;

    // 账户名
    private String acct_name;
    // 银行名
    private String acct_bank;
    // 账号
    private String acct_num;

    // 付款总金额
    private String all_txn_amt;
    // 总笔数
    private String all_txn_num;
    // 其它补款
    private String all_other_amt;


    // 付款总手续费
    private String all_txn_charge;
    // 平台总结算金额
    private String all_stl_amt;
    // 缺失跳过的退货总笔数
    private String all_no_txn_num;

    public String getAcct_name() {
        return acct_name;
    }

    public void setAcct_name(String acct_name) {
        this.acct_name = acct_name;
    }

    public String getAcct_bank() {
        return acct_bank;
    }

    public void setAcct_bank(String acct_bank) {
        this.acct_bank = acct_bank;
    }

    public String getAcct_num() {
        return acct_num;
    }

    public void setAcct_num(String acct_num) {
        this.acct_num = acct_num;
    }


    /**
     * The transaction total is a count but is stored as text like the amounts, so comparing or
     * summing it needs parsing.
     */
    public String getAll_txn_num() {
        return all_txn_num;
    }

    public void setAll_txn_num(String all_txn_num) {
        this.all_txn_num = all_txn_num;
    }

    public String getAll_txn_amt() {
        return all_txn_amt;
    }

    public void setAll_txn_amt(String all_txn_amt) {
        this.all_txn_amt = all_txn_amt;
    }

    public String getAll_txn_charge() {
        return all_txn_charge;
    }

    public void setAll_txn_charge(String all_txn_charge) {
        this.all_txn_charge = all_txn_charge;
    }

    public String getAll_stl_amt() {
        return all_stl_amt;
    }

    public void setAll_stl_amt(String all_stl_amt) {
        this.all_stl_amt = all_stl_amt;
    }

    public String getAll_no_txn_num() {
        return all_no_txn_num;
    }

    public void setAll_no_txn_num(String all_no_txn_num) {
        this.all_no_txn_num = all_no_txn_num;
    }

    // 缺失跳过的退货总金额
    private String all_no_txn_amt;

    public String getAll_no_txn_amt() {
        return all_no_txn_amt;
    }

    public void setAll_no_txn_amt(String all_no_txn_amt) {
        this.all_no_txn_amt = all_no_txn_amt;
    }

    /**
     * Reads a field declared at the bottom of the class. Java lets methods refer to fields
     * whatever their declaration order, so where the field sits has no effect on behaviour.
     */
    public String getAll_no_txn_charge() {
        return all_no_txn_charge;
    }

    public void setAll_no_txn_charge(String all_no_txn_charge) {
        this.all_no_txn_charge = all_no_txn_charge;
    }

    public String getAll_other_amt() {
        return all_other_amt;
    }

    public void setAll_other_amt(String all_other_amt) {
        this.all_other_amt = all_other_amt;
    }

    // 缺失跳过的退货总手续费
    private String all_no_txn_charge;


}
