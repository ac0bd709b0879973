/*
 * Read-only reply for one merchant's POS reconciliation: the merchant number, one AcctTotal and a
 * list of AcctItem rows, the type AcctItemAdapter lists, plus BaseResult's fields.
 */
package com.calmeto.mops.manager.response.recon;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * Reconciliation totals of a merchant.
 */
public class ReconciliationData extends BaseResult {
    private String merchantNo;
    private AcctTotal acctTotal;
    private ArrayList<AcctItem> acctItemList;

    public String getMerchantNo() {
        return merchantNo;
    }

    public AcctTotal getAcctTotal() {
        return acctTotal;
    }

    public ArrayList<AcctItem> getAcctItemList() {
        return acctItemList;
    }
}
