/*
 * Carries an int user id and a ticket id string; the id reads 0 if never assigned.
 */
package com.calmeto.mops.manager.request.coupon;

import com.calmeto.mops.manager.request.BaseParam;

public class CouponDetailParam extends BaseParam {
    public int userId;               //Y	分配给POS机的商户号
    public String ticketId;          //Y	优惠券基本信息标识
}
