package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

public class MposListParam extends BaseParam {

    public String partyId;           /*否	对接平台分配的用户ID(userId) */
    public String txnType;         /*否	消费类型:枚举-[消费:0];[查询:1]*/
    public String txnFlag;          /*否	交易结果标识:枚举-[支付成功:0];[支付失败:1]*/
    /**
     * The amount filters only when txnType is also sent; otherwise it is treated as empty.
     */
    public String salesAmtStr;      /*是	消费金额(必须与txnType同时传,否则金额将默认为空)*/
    public int curPageNo;            /*是	当前页码*/
    public int pageSize;              /*是	每页条数*/
    /**
     * Times are 14 digits in yyyyMMddHHmmss, so the start of a day ends in 000000.
     */
    public String startTxnTime;      /*否	起始日期 yyyyMMddHHmmss   例如： 20100501000000*/
    public String endTxnTime;        /*否	结束日期 yyyyMMddHHmmss   例如： 20100501000000*/


}
