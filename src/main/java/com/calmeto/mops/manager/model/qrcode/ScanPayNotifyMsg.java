/*
 * Serializable notification for a scan-to-pay transaction: submit time, discount info and note,
 * token, amounts, payer name, sequence, card number, merchant id and name, plus response code,
 * message and a success flag. The transaction and discount amounts are BigDecimals. The paid
 * amount is stored as the raw string given to setAmount and is normalized to two decimals only
 * when read through getAmount, which passes it to fomartAmtStr. Every other accessor stores and
 * returns its value unchanged.
 */
package com.calmeto.mops.manager.model.qrcode;

import com.calmeto.mops.util.ObjectUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class ScanPayNotifyMsg implements Serializable {

    /**
     * Same serialVersionUID value as ResultMsg; changing it stops previously serialized instances
     * from deserializing.
     */
    private static final long serialVersionUID = -3044054675733421670L;
    private String submit_time;// 交易时间
    private String ticket_info;// 优惠信息
    private String ticket_desc;// 订单备注
    private String mtoken_id;// M收银台使用的token_id,
    private BigDecimal trans_at;// 交易金额
    private BigDecimal ticket_at;// 优惠金额
    /**
     * Holds the unformatted string; formatting happens on each read.
     */
    private String amount;// 实付金额
    private String txnUserRealName;// 账号姓名
    private String transSeq;
    private String pan;
    private String mchnt_id;
    private String mchnt_name;

    private String respCode;
    private String respMsg;
    /**
     * Defaults to false until setIsTxnSuccess is called; its getter is isTxnSuccess.
     */
    private boolean isTxnSuccess;

    public String getTxnUserRealName() {
        return txnUserRealName;
    }

    public void setTxnUserRealName(String txnUserRealName) {
        this.txnUserRealName = txnUserRealName;
    }

    public String getTransSeq() {
        return transSeq;
    }

    public void setTransSeq(String transSeq) {
        this.transSeq = transSeq;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getMtoken_id() {
        return mtoken_id;
    }

    public void setMtoken_id(String mtoken_id) {
        this.mtoken_id = mtoken_id;
    }

    public String getMchnt_id() {
        return mchnt_id;
    }

    public void setMchnt_id(String mchnt_id) {
        this.mchnt_id = mchnt_id;
    }

    public String getMchnt_name() {
        return mchnt_name;
    }

    public void setMchnt_name(String mchnt_name) {
        this.mchnt_name = mchnt_name;
    }

    // 保留两位小数，无法解析时原样返回
    private String fomartAmtStr(String result) {

        // When ObjectUtils.isEmpty reports the input empty, formatting is skipped and the input
        // comes back as it was.
        if (!ObjectUtils.isEmpty(result)) {
            try {
                // Rounds half-up to two decimals: "12.345" becomes "12.35", "5" becomes "5.00" and
                // "1.005" becomes "1.01".
                result = new BigDecimal(result).setScale(2,
                        BigDecimal.ROUND_HALF_UP).toString();
            } catch (Exception e) {

            }
        }
        // A non-numeric string such as "abc" makes the BigDecimal constructor throw; the catch
        // ignores it, so the original text is returned.
        return result;
    }


    public String getAmount() {
        // The stored field is never changed, so each read formats the same raw value again.
        return fomartAmtStr(amount);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public BigDecimal getTrans_at() {
        return trans_at;
    }

    public void setTrans_at(BigDecimal trans_at) {
        this.trans_at = trans_at;
    }

    public BigDecimal getTicket_at() {
        return ticket_at;
    }

    public void setTicket_at(BigDecimal ticket_at) {
        this.ticket_at = ticket_at;
    }

    public String getTicket_info() {
        return ticket_info;
    }

    public void setTicket_info(String ticket_info) {
        this.ticket_info = ticket_info;
    }

    public String getTicket_desc() {
        return ticket_desc;
    }

    public void setTicket_desc(String ticket_desc) {
        this.ticket_desc = ticket_desc;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public boolean isTxnSuccess() {
        return isTxnSuccess;
    }

    public void setIsTxnSuccess(boolean isSuccess) {
        this.isTxnSuccess = isSuccess;
    }
}
