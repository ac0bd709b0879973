package com.calmeto.mops.pay.txn.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of the transaction responses (BalanceResponse, SettlementResponse). A processor keeps the
 * response it got as TxnDetail.authHolder; Gson fills the fields from the reply.
 */
public class TxnResponseBase implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Package-private, set by each subclass in its constructor.
     */
    String msgType;

    public String code;

    public String errMsg;

    public String respCode;

    public String cardNo;

    public String batchNo;

    public String traceNo;

    public String track1;

    public String merchantName;

    public String txnId;

    public String orgName;

    public String date;

    public String time;

    public long startTime;

    public boolean signRequired;

    public Map<String, String> fields;
}
