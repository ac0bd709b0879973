package com.calmeto.mops.manager.model;

/**
 * Public fields with no checks. vipNum reads 0 and the strings read null until assigned.
 */
public class UserBean extends BaseResult {

    public int    vipNum;
    public String carInfoId;//车辆ID,
    public String cardNum;//会员卡号,
    public String ticketNum;//票证号码,
    public String carNo;//车牌号,
    public String txnNum;//流水号,
    public String userName;//用户名,

}
