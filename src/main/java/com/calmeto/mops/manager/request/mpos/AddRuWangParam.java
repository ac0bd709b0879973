package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

public class AddRuWangParam extends BaseParam {
    private int id;
    /**
     * The archive merchant type is a string code: 10 individual, 20 micro, 30 small enterprise, 40
     * medium or large.
     */
    private String realMchntType;       /*否 报表归档商户类型 枚举-个人:10,小微:20,小企业:30,大中型:40 */
    private String acqPartyId;           /*否 收单Id */
    private String acqPartyName;         /*问题 接入方名称*/
    private String openPartyId;          /*问题 开放id*/
    private String openPartyName;       /*否 开放名称*/
    private String mchntName;           /*否 商户名称*/
    /**
     * The short name takes 1 to 10 characters, and the contact name 0 to 18.
     */
    private String mchntSimpleName;       /*问题 商户简要名称	1-10字*/
    private String openScanType;           /*问题 开通扫码类型 枚举*/
    private String province;                   /*否 省*/
    private String city;                           /*否 城市 */
    private String address;                     /*否 地址*/
    private int latitude;                            /*否 纬度*/
    private int ongitude;                       /*否 经度 */
    private String linkerName;                /*否 联系人名称 0-18字*/
    private String linkerPhone;               /*否 联系人电话  */
}
