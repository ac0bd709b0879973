/*
 * Serves both as a convenience payment history query, with user name, service type and paging, and
 * as the shape of one history row with card, customer, city, company, pay code and bank name. The
 * query fields have setters only, while the row fields carry getters, so a row's values can be
 * read back from the object.
 */
package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Convenience payment history query; its list rows come back in the same shape.
 */
public class ConvenienceHistoryParam extends BaseParam {
    private String userName;
    private String serverType;
    /**
     * Paging values are primitive ints and stay 0 until set.
     */
    private int curPageNo;
    private int pageSize;
    private String cardNo;
    private String customerName;
    private String customerNo;
    private String city;
    private String company;
    private String payCode;
    private String bankName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setCurPageNo(int curPageNo) {
        this.curPageNo = curPageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Each getter returns the stored value as is, or null for any field never written.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getBankName() {
        return bankName;
    }
}
