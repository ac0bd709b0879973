/*
 * Response whose constructor fixes msgType to "0200"; it adds a list of detail entries and a
 * total.
 */
package com.calmeto.mops.pay.txn.model;

import java.util.List;

public class SettlementResponse extends TxnResponseBase {

    private static final long serialVersionUID = 1L;

    public SettlementResponse(){
        msgType="0200";
    }

    public List<TxnDetail> details;

    public long batchTotal;
}
