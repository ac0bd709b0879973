/*
 * Carries an invoice title to add or edit: its type, title text, tax number, bank and card
 * details, address and two phone fields, each stored unchanged by a setter.
 */
package com.calmeto.mops.manager.request.invoice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Invoice title added or edited.
 */
public class InvoiceUpdateParam extends BaseParam {
    /**
     * Primitive long, so an unset id reads 0; nothing in this class tells an add from an edit.
     */
    private long id;
    private String type;
    private String title;
    private String cardNo;
    private String acctBank;
    private String address;
    /**
     * phone and telephone are separate fields, each set on its own.
     */
    private String phone;
    private String taxNo;
    private String telephone;

    public void setId(long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setAcctBank(String acctBank) {
        this.acctBank = acctBank;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
