package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

public class VasTxnQueryParam extends BaseParam {

    /**
     * A primitive boolean, so when unset it is false and only non-transfer transactions are
     * listed.
     */
    public boolean isTransferQuery;    // 查询转账对接标识，为true则只显示转账，为false只显示非转账 Y
    public int curPageNo;    // 当前页码 Y
    public int pageSize;   // 每页条数 Y
    public String userName;  // userName 用户名  N
    public String startTxnTime;  // 交易开始时间 yyyyMMddHHmmss 如： 20100501000000  N
    public String endTxnTime;  // 交易结束时间 yyyyMMddHHmmss 如 ： 20100501000000  N
    public String txnFlag;   //  交易结果标识	N	    枚举-[支付成功:0];[支付失败:1]
    /**
     * vasTxnType is either vas_query or vas_transfer.
     */
    public String vasTxnType;    // 增值类型  N   枚举-[转账查询:vas_query];[转账:vas_transfer]
    public String txnId;    // 交易号  N
}
