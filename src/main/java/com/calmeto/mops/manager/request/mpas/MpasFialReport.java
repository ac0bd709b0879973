/*
 * Reports one failed transaction by its order id, the result code and message, and the transaction
 * type, each stored as given by its setter.
 */
package com.calmeto.mops.manager.request.mpas;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Failed plugin transaction report.
 */
public class MpasFialReport extends BaseParam {
    private String transOrdId;
    private String code;
    private String msg;
    private String txnType;

    public void setTransOrdId(String transOrdId) {
        this.transOrdId = transOrdId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }
}
