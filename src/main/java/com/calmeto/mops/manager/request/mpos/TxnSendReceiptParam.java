/*
 * Carries a transaction id and a list of delivery targets, which setMobile fills one entry per
 * call.
 */
package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

import java.util.ArrayList;

public class TxnSendReceiptParam extends BaseParam {

    public class Dests {
        public String deliverType;  /*N	邮寄方式(详细见下面说明)*/
        public String destInfo;      /*N	发送目标(可能为手机号，邮箱)*/
    }

    public String txnId;       /*Y	交易号*/
    public ArrayList<Dests> dests = new ArrayList<Dests>();

    /**
     * Appends to the list created at construction, so no null check is needed; two calls give two
     * entries, both with type 0.
     */
    public void setMobile(String mobile) {

        Dests dest = new Dests();
        dest.deliverType = "0";
        dest.destInfo = mobile;
        this.dests.add(dest);

    }

    /**
     * 邮寄方式说明
     枚举- “手机短信”: 0(同时支持多种邮寄方式);(eg：0,1,2),如果没有邮寄方式，则默认全部
     “邮件”: 1,
     “短信”: 2,*/
}
