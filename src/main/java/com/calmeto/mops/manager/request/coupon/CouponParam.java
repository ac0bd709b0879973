package com.calmeto.mops.manager.request.coupon;

import com.calmeto.mops.manager.request.BaseParam;

public class CouponParam extends BaseParam {
    public int userId;               //Y	分配给POS机的商户号
    public String useStatus;         //N	优惠券可用状态 0：可使用  1：不可使用(默认0)
    /**
     * Pages count from 1 and pageSize may not exceed 20; both read 0 if never set.
     */
    public int curPageNo;            //Y	请求的页码（从1开始）
    public int pageSize;             //Y	每页显示结果的条数（最大不能超过20）
}
