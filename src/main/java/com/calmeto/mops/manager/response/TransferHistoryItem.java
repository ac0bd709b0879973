/*
 * Describes a past transfer receiver through four getter-only strings and an int id.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One earlier transfer receiver.
 */
public class TransferHistoryItem extends BaseResult {
    /**
     * id is a primitive int, so an unset id reads as 0 rather than null, and that 0 cannot be told
     * apart from a real zero id.
     */
    private int id;
    private String issuerName;
    private String shortCardNo;
    private String receiverName;
    private String encCardNo;

    public int getId() {
        return id;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public String getShortCardNo() {
        return shortCardNo;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getEncCardNo() {
        return encCardNo;
    }
}
