/*
 * Holds one detailed record as a set of private fields, each read and written only through its own
 * getter and setter, on top of whatever BaseResult adds. No method computes, validates or converts
 * anything: each setter stores its argument as given, and each getter returns the stored value or
 * reference. Paired code and display fields, such as status and statusMsg, are kept apart, so
 * whoever fills the object must set both sides. The long and int fields read 0 and the other
 * fields read null until they are set.
 */
package com.calmeto.mops.manager.response.ruwang;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * Nothing in this class reads or overrides the state inherited from BaseResult, so instances carry
 * that state beside the fields below untouched.
 */
public class RuwangDetailInfo extends BaseResult {
    /**
     * Setting acctType never updates acctTypeMsg, or the reverse, so the two can disagree if only
     * one of them is set.
     */
    private String acctType;/*开户账户类型*/
    private String acctTypeMsg;/*开户账户类型说明*/
    /**
     * Kept as a String and not a number, so the value is returned exactly as it was set; no length
     * or format check is done here.
     */
    private String acctIdNo;/*提现人身份证号*/
    private String acctName;/*提现人名字*/
    private String acctPhone;/*提现人手机号*/

    private String address;/*商户营业执照注册地址*/
    /**
     * area, city and province each have a separate Name field, and no setter fills one side from
     * the other.
     */
    private String area;/*商户所在地区码*/
    private String areaName;/*商户所在地区码Name*/
    private String auditFailReason;/*审核失败原因*/

    /**
     * A long with no unit enforced here; a record whose auditTime was never set reads 0, which the
     * class cannot tell apart from an explicit 0.
     */
    private long auditTime;/*审核时间*/
    /**
     * No method here joins baseUrl with the entries of the photo lists, so the getters return
     * those entries exactly as they were set.
     */
    private String baseUrl;/*图片前缀*/
    private String cardNo;/*商户结算银行卡号*/
    private String city;/*商户所在城市码*/
    private String cityName;/*商户所在城市码Name*/
    private long createTime;/*创建时间*/
    /**
     * Defaults to 0 when unset, so an id of 0 cannot be told apart from a missing one by this
     * class alone.
     */
    private int id;/*编号*/
    /**
     * Declared as ArrayList and not List, so setters accept only an ArrayList or a subclass; null
     * is stored and returned as null.
     */
    private ArrayList<String> idCardPhotoes;/*起前缀 身份证照片*/
    private ArrayList<String> idCardUserPhotoes;/*起前缀 手持身份证照片*/
    private String issuerId;/*发卡行*/
    private String issuerName;/*发卡行Name*/
    /**
     * Latitude and longitude are plain Strings with no parsing or range check, so any text,
     * including an empty string, is kept as given.
     */
    private String latitude;/*纬度*/
    private String license;/*经营执照*/
    private String linkerName;/*联系人名称*/
    private String linkerPhone;/*联系人电话*/
    private String longitude;/*经度*/
    /**
     * An int that reads 0 until set, like id.
     */
    private int managerUserId;/*客户经理编号*/
    private String mchntCode;/*商户编码*/
    private String mchntName;/*商户名称*/

    private String mchntSimpleName;/*商户简称*/
    /**
     * setStatus never changes statusMsg, so a caller that updates the status code must also set
     * the message for the two to match.
     */
    private String status;/*进件状态码*/
    private String openPartyId;/*所属村码*/
    private String openPartyName;/*所属村码Name*/
    private String openPartyNo;/*开户营销方编号*/
    private String province;/*商户所在省份码*/
    private String provinceName;/*商户所在省份码Name*/
    /**
     * Both rates are Strings, so no numeric parsing, rounding or range check happens here;
     * comparing two rates as Strings would compare text, not amounts.
     */
    private String qrCodeRate;/*二维码费率*/
    /**
     * The setter accepts any int, not just the two values named in the field comment, and a record
     * never given a value reads 0.
     */
    private int qrCodeSwitch;/*二维码开关 0 关闭 1 打开*/
    private String realMchntType;/*实际商户类型编码*/
    private String realMchntTypeName;/*实际商户类型编码Name*/
    private String scanRate;/*扫码费率*/

    /**
     * Same rules as qrCodeSwitch: any int is accepted and the unset value is 0.
     */
    private int scanSwitch;/*扫码开关 0 关闭 1 打开*/
    private String statusMsg;/*进件状态码Msg*/

    private String storeCode;/*门店编码*/
    private String submitType;/*提交类型*/
    private String submitTypeName;/*提交类型Name*/
    private long updateTime;/*更新时间*/
    /**
     * Like the other photo lists, this holds the reference handed to its setter, not a copy.
     */
    private ArrayList<String> businessPhotoes;/*起前缀 营业执照照片*/
    /**
     * Not derived from qrCodeSwitch or scanSwitch; it holds only what was last passed to
     * setOpenSwitchMsg.
     */
    private String openSwitchMsg;/*开关状态说明*/


    public String getOpenSwitchMsg() {
        return openSwitchMsg;
    }

    public void setOpenSwitchMsg(String openSwitchMsg) {
        this.openSwitchMsg = openSwitchMsg;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }


    /**
     * Returns the stored list itself, so changes a caller makes to it change this object too.
     */
    public ArrayList<String> getShopPhotoes() {
        return shopPhotoes;
    }

    /**
     * Stores the caller's list reference; later changes to that list by the caller show through
     * getShopPhotoes.
     */
    public void setShopPhotoes(ArrayList<String> shopPhotoes) {
        this.shopPhotoes = shopPhotoes;
    }

    /**
     * Declared after its accessors, which Java allows because a field is in scope in the whole
     * class body; it is null until set.
     */
    private ArrayList<String> shopPhotoes;/*起前缀 商铺照片*/

    public ArrayList<String> getBusinessPhotoes() {
        return businessPhotoes;
    }

    public void setBusinessPhotoes(ArrayList<String> businessPhotoes) {
        this.businessPhotoes = businessPhotoes;
    }


    public ArrayList<String> getIdCardPhotoes() {
        return idCardPhotoes;
    }

    public void setIdCardPhotoes(ArrayList<String> idCardPhotoes) {
        this.idCardPhotoes = idCardPhotoes;
    }

    public ArrayList<String> getIdCardUserPhotoes() {
        return idCardUserPhotoes;
    }

    public void setIdCardUserPhotoes(ArrayList<String> idCardUserPhotoes) {
        this.idCardUserPhotoes = idCardUserPhotoes;
    }

    public ArrayList<String> getProtocolPhotoes() {
        return protocolPhotoes;
    }

    public void setProtocolPhotoes(ArrayList<String> protocolPhotoes) {
        this.protocolPhotoes = protocolPhotoes;
    }

    /**
     * Also declared after its accessors and null until setProtocolPhotoes is called.
     */
    private ArrayList<String> protocolPhotoes;/*协议照片*/

    public void setAcctIdNo(String acctIdNo) {
        this.acctIdNo = acctIdNo;
    }

    public String getAcctIdNo() {
        return acctIdNo;
    }

    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    public String getAcctName() {
        return acctName;
    }

    public void setAcctPhone(String acctPhone) {
        this.acctPhone = acctPhone;
    }

    public String getAcctPhone() {
        return acctPhone;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public String getAcctType() {
        return acctType;
    }

    public void setAcctTypeMsg(String acctTypeMsg) {
        this.acctTypeMsg = acctTypeMsg;
    }

    public String getAcctTypeMsg() {
        return acctTypeMsg;
    }



    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAuditFailReason(String auditFailReason) {
        this.auditFailReason = auditFailReason;
    }

    public String getAuditFailReason() {
        return auditFailReason;
    }

    /**
     * No check on the value, so negative or 0 times are stored as given.
     */
    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }

    public long getAuditTime() {
        return auditTime;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Any int is accepted, including 0 and negatives.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicense() {
        return license;
    }

    public void setLinkerName(String linkerName) {
        this.linkerName = linkerName;
    }

    public String getLinkerName() {
        return linkerName;
    }

    public void setLinkerPhone(String linkerPhone) {
        this.linkerPhone = linkerPhone;
    }

    public String getLinkerPhone() {
        return linkerPhone;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setManagerUserId(int managerUserId) {
        this.managerUserId = managerUserId;
    }

    public int getManagerUserId() {
        return managerUserId;
    }

    public void setMchntCode(String mchntCode) {
        this.mchntCode = mchntCode;
    }

    public String getMchntCode() {
        return mchntCode;
    }

    public void setMchntName(String mchntName) {
        this.mchntName = mchntName;
    }

    public String getMchntName() {
        return mchntName;
    }

    public void setMchntSimpleName(String mchntSimpleName) {
        this.mchntSimpleName = mchntSimpleName;
    }

    public String getMchntSimpleName() {
        return mchntSimpleName;
    }

    public void setOpenPartyId(String openPartyId) {
        this.openPartyId = openPartyId;
    }

    public String getOpenPartyId() {
        return openPartyId;
    }

    public void setOpenPartyName(String openPartyName) {
        this.openPartyName = openPartyName;
    }

    public String getOpenPartyName() {
        return openPartyName;
    }

    public void setOpenPartyNo(String openPartyNo) {
        this.openPartyNo = openPartyNo;
    }

    public String getOpenPartyNo() {
        return openPartyNo;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setQrCodeRate(String qrCodeRate) {
        this.qrCodeRate = qrCodeRate;
    }

    public String getQrCodeRate() {
        return qrCodeRate;
    }

    /**
     * Stores the value unchanged; nothing here updates openSwitchMsg to match.
     */
    public void setQrCodeSwitch(int qrCodeSwitch) {
        this.qrCodeSwitch = qrCodeSwitch;
    }

    public int getQrCodeSwitch() {
        return qrCodeSwitch;
    }

    public void setRealMchntType(String realMchntType) {
        this.realMchntType = realMchntType;
    }

    public String getRealMchntType() {
        return realMchntType;
    }

    public void setRealMchntTypeName(String realMchntTypeName) {
        this.realMchntTypeName = realMchntTypeName;
    }

    public String getRealMchntTypeName() {
        return realMchntTypeName;
    }

    public void setScanRate(String scanRate) {
        this.scanRate = scanRate;
    }

    public String getScanRate() {
        return scanRate;
    }

    public void setScanSwitch(int scanSwitch) {
        this.scanSwitch = scanSwitch;
    }

    public int getScanSwitch() {
        return scanSwitch;
    }

    /**
     * Only status changes; statusMsg keeps its earlier value.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitTypeName(String submitTypeName) {
        this.submitTypeName = submitTypeName;
    }

    public String getSubmitTypeName() {
        return submitTypeName;
    }

    /**
     * createTime and updateTime change only through their own setters; no other setter here
     * touches them.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

}
