/*
 * Describes one transaction through seven private getter-only fields and eight public fields
 * without accessors.
 */
package com.calmeto.mops.manager.response.mpos;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One card transaction.
 */
public class TxnRecord extends BaseResult {
    private String txnId;
    /**
     * txnTime is a primitive long and reads 0 if never set.
     */
    private long txnTime;
    private String txnTypeMessage;
    private String txnFlag;
    private String txnFlagMessage;
    private String issuerName;
    private String shortCardNo;
    /**
     * The eight public fields from custPhone onward have no getters, so callers read and write
     * them directly. Amounts such as txnAmt, totalAmount and discountAmount are plain Strings.
     */
    public String custPhone;
    public String mchntCode;
    public String mchntName;
    public String transOrdId;
    public String termId;
    public String txnAmt;
    public String totalAmount;
    public String discountAmount;

    public String getTxnId() {
        return txnId;
    }

    public long getTxnTime() {
        return txnTime;
    }

    public String getTxnTypeMessage() {
        return txnTypeMessage;
    }

    public String getTxnFlag() {
        return txnFlag;
    }

    public String getTxnFlagMessage() {
        return txnFlagMessage;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public String getShortCardNo() {
        return shortCardNo;
    }
}
