/*
 * Describes an invoice title with a boxed Long id, an int type and eight strings, all getter-only.
 */
package com.calmeto.mops.manager.response.invoice;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One invoice title.
 */
public class InvoiceInfo extends BaseResult {
    /**
     * id is a Long, so it can be null when absent, and unboxing a null id into a long throws
     * NullPointerException.
     */
    private Long id;
    /**
     * type is a primitive int and reads 0 when never set.
     */
    private int type;
    private String title;
    private String cardNo;
    private String acctBank;
    private String address;
    private String phone;
    private String taxNo;
    private String telephone;
    private String qrCode;

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getAcctBank() {
        return acctBank;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getQrCode() {
        return qrCode;
    }
}
