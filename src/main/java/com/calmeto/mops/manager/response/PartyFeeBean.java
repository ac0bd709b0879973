/*
 * Records one order with its number, amount, product, status and time. Two fields become display
 * values on read: the amount defaults to "0" and the status becomes a text label.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.util.ObjectUtils;

import java.io.Serializable;

public class PartyFeeBean implements Serializable{
	public String mchntOrderNo;
	public String orderTotalAmount;
	public String productName;
	public String status;
	public long txnTime;

    public String getMchntOrderNo() {
        return mchntOrderNo;
    }

    public void setMchntOrderNo(String mchntOrderNo) {
        this.mchntOrderNo = mchntOrderNo;
    }

    public String getOrderTotalAmount() {
        // When ObjectUtils.isEmpty reports the stored amount empty, "0" is returned instead.
        if(ObjectUtils.isEmpty(orderTotalAmount)){
            return "0";
        }
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(String orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getStatus() {
        // status must be set before this is called, because equals is invoked on it. Only the
        // exact string "2" gives the success label; any other value, such as "1" or "", gives the
        // failure label.
        if(status.equals("2")){
            return "成功";
        }
        return "失败";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTxnTime() {
        return txnTime;
    }

    public void setTxnTime(long txnTime) {
        this.txnTime = txnTime;
    }
}
