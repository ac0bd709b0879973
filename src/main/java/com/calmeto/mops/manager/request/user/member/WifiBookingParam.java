/*
 * Carries a device rental booking: contact and phone, dates, pickup place and time, destination
 * and remarks, mostly as strings.
 */
package com.calmeto.mops.manager.request.user.member;

import com.calmeto.mops.manager.request.BaseParam;

public class WifiBookingParam extends BaseParam {
    /**
     * userId and bookingNum are ints, so they read as 0 when unset, while bookingDays is a string.
     */
    public int userId;
    public String phone;
    public String bookingDays;  //--订单日数
    public int bookingNum;      //--订单台数
    public String departDate;   //--起程日期
    /**
     * getAddress, getDate and getTime are plain public fields despite the get prefix; the class
     * declares no methods.
     */
    public String getAddress;   //--领取地点
    public String returnDate;   //--归还日期
    public String contacts;     //--联系人
    public String getDate;      //--领取日期
    public String destination;  //--目的地
    public String getTime;      //--领取时间
    public String remarks;      //--备注
}
