/*
 * Carries the fields of a purchase message; the constructor fixes the inherited msgType to "0200",
 * and the remaining instance fields are public and set directly by whoever builds the message.
 */
package com.calmeto.mops.pay.txn.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * Purchase request.
 */
public class PurchaseRequest extends TxnMessage {
    private static final long serialVersionUID = 1L;

    public PurchaseRequest(){
        msgType = "0200";
    }

    public String pan;

    public String processingCode;

    public String transAmount;

    public String traceNo;

    public byte[] pinBlock;

    public String pinKsn;

    public byte[] macData;

    public String merchId;

    public String batchNo;

    public String referenceNo;

    public BigDecimal settleAmount;

    public List<String> detailLines;
}
