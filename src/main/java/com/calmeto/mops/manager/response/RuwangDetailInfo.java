/*
 * Holds the full detail of one 入网 item as plain data. It covers merchant names and code, location,
 * contact, settlement card and bank, the acquiring and account-opening parties, scan-payment type,
 * audit outcome, timestamps, and four lists of photo strings. Every field has a getter and setter
 * that pass the value straight through with no validation, so an instance is filled field by field
 * and read back the same way. Several facts come as a code plus a display name, and the class
 * keeps no link between the two.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * Extends BaseResult, so the detail can be handed back wherever a BaseResult is expected.
 */
public class RuwangDetailInfo extends BaseResult {
    /**
     * The only field without a note; nothing in this class combines it with the photo lists or any
     * other field, it is just stored and returned.
     */
    private String                baseUrl;
    private String                issuerName;            //发卡机构
    private String                issuerId;              //发卡机构ID
    private String                acqpartyid;          //受理机构id
    private String                acqpartyname;        //受理机构名称
    private String                address;             //地址
    private String                auditfailreason;     //审核失败原因
    /**
     * audittime, createtime and updatetime are longs, so a record that never had them set reads 0
     * rather than null.
     */
    private long                  audittime;           //审核时间
    /**
     * The four photo fields are lists of strings. The setter keeps the caller's list object and
     * the getter hands that same object back, so changes made through either side show up in both.
     */
    private ArrayList<String>     businessphotoes;     //营业执照
    private String                cardno;              //结算卡号
    private String                cardusername;        //卡持有人
    private String                city;                //城市
    /**
     * City and several other facts come as a code and a name in separate fields; setting one never
     * updates the other, so the two can disagree.
     */
    private String                cityname;            //城市名称
    private long                  createtime;          //创建时间
    /**
     * An int id defaults to 0 when unset, which this class cannot tell apart from a real id of 0.
     */
    private int                   id;                  //主键
    private ArrayList<String>     idcardphotoes;       //身份证照片
    /**
     * Latitude and longitude are ints with no scaling or conversion in this class; whatever
     * integer the caller supplies is returned unchanged.
     */
    private int                   latitude;            //纬度
    private String                linkername;          //联系人
    private String                linkerphone;         //联系人电话
    private int                   longitude;           //经度
    private int                   manageruserid;       //业务经理id
    private String                mchntcode;           //入网商户编号
    private String                mchntname;           //商户名称
    private String                mchntsimplename;     //商户简称
    private String                openbankname;        //开户银行
    private String                openpartyid;         //开户机构id
    private String                openpartyname;       //开户机构名称
    private String                openscantype;        //开通扫码类型
    private String                openscantypename;    //开通扫码类型名称
    private ArrayList<String>     protocolphotoes;     //协议照片
    private String                province;            //省份
    private String                qrcode;              //二维码
    private String                realmchnttype;       //商户类型
    private String                realmchnttypename;   //商户类型名称
    private ArrayList<String>     shopphotoes;         //店铺图片
    /**
     * status and statusmsg are set independently; nothing ties a status code to its message.
     */
    private String                status;              //系统状态
    private String                statusmsg;           //状态描述
    private long                  updatetime;          //更新时间

    /**
     * @param baseUrl the baseUrl to set
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * @return the baseUrl
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public void setAcqpartyid(String acqpartyid) {
        this.acqpartyid = acqpartyid;
    }

    public String getAcqpartyid() {
        return acqpartyid;
    }

    public void setAcqpartyname(String acqpartyname) {
        this.acqpartyname = acqpartyname;
    }

    public String getAcqpartyname() {
        return acqpartyname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAuditfailreason(String auditfailreason) {
        this.auditfailreason = auditfailreason;
    }

    public String getAuditfailreason() {
        return auditfailreason;
    }

    /**
     * The audit time is only stored; it is not tied to status or auditfailreason.
     */
    public void setAudittime(long audittime) {
        this.audittime = audittime;
    }

    public long getAudittime() {
        return audittime;
    }

    /**
     * Stores the reference itself, not a copy; passing null leaves the field null.
     */
    public void setBusinessphotoes(ArrayList<String> businessphotoes) {
        this.businessphotoes = businessphotoes;
    }

    /**
     * Returns the live list, so adding or removing entries changes this object's state.
     */
    public ArrayList<String> getBusinessphotoes() {
        return businessphotoes;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardusername(String cardusername) {
        this.cardusername = cardusername;
    }

    public String getCardusername() {
        return cardusername;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getCreatetime() {
        return createtime;
    }

    /**
     * Accepts any int, including negatives; no uniqueness is checked here.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Same sharing rule as the business photos: the list passed in is the one kept.
     */
    public void setIdcardphotoes(ArrayList<String> idcardphotoes) {
        this.idcardphotoes = idcardphotoes;
    }

    public ArrayList<String> getIdcardphotoes() {
        return idcardphotoes;
    }

    /**
     * Stores the int exactly as given, with no range check for valid coordinates.
     */
    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLinkername(String linkername) {
        this.linkername = linkername;
    }

    public String getLinkername() {
        return linkername;
    }

    public void setLinkerphone(String linkerphone) {
        this.linkerphone = linkerphone;
    }

    public String getLinkerphone() {
        return linkerphone;
    }

    /**
     * No range check here either; any int is accepted, including 0 for an unset value.
     */
    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setManageruserid(int manageruserid) {
        this.manageruserid = manageruserid;
    }

    public int getManageruserid() {
        return manageruserid;
    }

    public void setMchntcode(String mchntcode) {
        this.mchntcode = mchntcode;
    }

    public String getMchntcode() {
        return mchntcode;
    }

    public void setMchntname(String mchntname) {
        this.mchntname = mchntname;
    }

    public String getMchntname() {
        return mchntname;
    }

    public void setMchntsimplename(String mchntsimplename) {
        this.mchntsimplename = mchntsimplename;
    }

    public String getMchntsimplename() {
        return mchntsimplename;
    }

    public void setOpenbankname(String openbankname) {
        this.openbankname = openbankname;
    }

    public String getOpenbankname() {
        return openbankname;
    }

    public void setOpenpartyid(String openpartyid) {
        this.openpartyid = openpartyid;
    }

    public String getOpenpartyid() {
        return openpartyid;
    }

    public void setOpenpartyname(String openpartyname) {
        this.openpartyname = openpartyname;
    }

    public String getOpenpartyname() {
        return openpartyname;
    }

    public void setOpenscantype(String openscantype) {
        this.openscantype = openscantype;
    }

    public String getOpenscantype() {
        return openscantype;
    }

    public void setOpenscantypename(String openscantypename) {
        this.openscantypename = openscantypename;
    }

    public String getOpenscantypename() {
        return openscantypename;
    }

    /**
     * Protocol photos follow the same rule; the stored list is the caller's own.
     */
    public void setProtocolphotoes(ArrayList<String> protocolphotoes) {
        this.protocolphotoes = protocolphotoes;
    }

    public ArrayList<String> getProtocolphotoes() {
        return protocolphotoes;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setRealmchnttype(String realmchnttype) {
        this.realmchnttype = realmchnttype;
    }

    public String getRealmchnttype() {
        return realmchnttype;
    }

    public void setRealmchnttypename(String realmchnttypename) {
        this.realmchnttypename = realmchnttypename;
    }

    public String getRealmchnttypename() {
        return realmchnttypename;
    }

    /**
     * Shop photos are kept by reference too, and the getter returns null if this was never called.
     */
    public void setShopphotoes(ArrayList<String> shopphotoes) {
        this.shopphotoes = shopphotoes;
    }

    public ArrayList<String> getShopphotoes() {
        return shopphotoes;
    }

    /**
     * Changing status here leaves statusmsg untouched.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    /**
     * updatetime is stored as given; nothing compares it with createtime.
     */
    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

}
