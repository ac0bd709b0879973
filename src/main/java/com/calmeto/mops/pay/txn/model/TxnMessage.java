/*
 * Base for outgoing messages: each shown subclass sets the package-private msgType in its
 * constructor, and extraParams starts null until TxnProcessor.setMac creates it.
 */
package com.calmeto.mops.pay.txn.model;

import com.calmeto.mops.manager.request.BaseParam;

import java.util.HashMap;
import java.util.Map;

public abstract class TxnMessage extends BaseParam {
    private static final long serialVersionUID = 1L;

    String msgType;

    public String merchantNo;

    public String terminalNo;

    public String operatorNo;

    public long timestamp;

    public String sessionId;

    public Map<String, String> extraParams;

    private Map<String, String> signParams = new HashMap<>();
}
