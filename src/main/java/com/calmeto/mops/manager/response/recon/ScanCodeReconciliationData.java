/*
 * Read-only reply for one merchant's scan-payment reconciliation: settlement account details,
 * overall totals and a list of ScanPayStlSum rows, the type ScanSummaryAdapter shows as daily
 * summary lines that open that day's statistics.
 */
package com.calmeto.mops.manager.response.recon;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * Scan payment reconciliation totals of a merchant.
 */
public class ScanCodeReconciliationData extends BaseResult {
    private String merchantNo;
    private String accountName;
    private String bankName;
    private String accountNo;
    /**
     * Totals and the count arrive as strings, so any sum or comparison must parse them first.
     */
    private String allStlAmt;
    private String allTxnCount;
    private String allTxnAmt;
    private String allDiscountAmt;
    private ArrayList<ScanPayStlSum> scanPayStlSum;

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAllStlAmt() {
        return allStlAmt;
    }

    public String getAllTxnCount() {
        return allTxnCount;
    }

    public String getAllTxnAmt() {
        return allTxnAmt;
    }

    public String getAllDiscountAmt() {
        return allDiscountAmt;
    }

    public ArrayList<ScanPayStlSum> getScanPayStlSum() {
        return scanPayStlSum;
    }
}
