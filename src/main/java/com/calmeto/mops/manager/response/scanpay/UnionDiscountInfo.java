/*
 * Holds one discount as ticket fields naming it and giving its value, plus three amount strings.
 * Only the ticket description and value have setters, so those two can be replaced after parsing
 * while the id and amounts stay as received.
 */
package com.calmeto.mops.manager.response.scanpay;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One discount offered for a scan payment.
 */
public class UnionDiscountInfo extends BaseResult {
    private String ticket_id;
    private String ticket_desc;
    private String ticket_value;
    private String amount;
    private String totalAmount;
    private String discountAmount;

    public String getTicket_id() {
        return ticket_id;
    }

    public String getTicket_desc() {
        return ticket_desc;
    }

    public void setTicket_desc(String ticket_desc) {
        this.ticket_desc = ticket_desc;
    }

    public String getTicket_value() {
        return ticket_value;
    }

    public void setTicket_value(String ticket_value) {
        this.ticket_value = ticket_value;
    }

    public String getAmount() {
        return amount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }
}
