package com.calmeto.mops.pay.txn.model;

import java.math.BigDecimal;

public class BalanceResponse extends TxnResponseBase {

    private static final long serialVersionUID = 1L;

    /**
     * Copied into request.amount and session.amount only when code is "TXN.000".
     */
    public BigDecimal balance;

    public BalanceResponse(){
        msgType="0100";
    }

}
