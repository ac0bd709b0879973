/*
 * Holds one traffic-offence record as plain data. It covers the vehicle and licence identifiers,
 * what the violation was and its penalties, and the organisations that decided and processed it.
 * It also has two separate status pairs: one for the offence's handling and one for the query
 * result. Every field has a getter and setter that store or return the value exactly as given.
 * There is no validation, conversion or cross-field check, so callers can fill and read fields in
 * any order.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Extends BaseResult, so an instance can stand wherever a BaseResult is expected, alongside the
 * fields declared here.
 */
public class OffenceRecord extends BaseResult {
    /**
     * Java serialization checks this id when it reads a stored instance; changing it makes earlier
     * serialized forms fail to load.
     */
    private static final long serialVersionUID = 6165191185679809339L;
    private String            engineNo;              // 发动机号
    private String            licClass;              // 行驶证类型
    private String            licPlate;              // 车牌号
    private String            tvFltw;                // 违法条文
    private String            tvWfgd;                // 违法公里数
    /**
     * The only non-text field: held as a long, so an unset record reads 0 rather than null, while
     * the processing time tvProcTime stays a string.
     */
    private long              tvTime;                // 违法时间 
    private String            tvSn;                  // 违法编号
    private String            tvAddress;             // 违法地址
    private String            tvBehavior;            // 违法行为
    /**
     * Score, fine and late fee are all strings, so any sum or comparison needs parsing first;
     * nothing here checks that they are numeric.
     */
    private String            tvScore;               // 扣分
    private String            tvFineAmt;             // 罚款金额
    private String            tvLateFee;             // 滞纳金
    private String            tvDecisionNo;          // 决定书号
    private String            tvParty;               // 当事人
    private String            tvDisOrg;              // 裁决机构
    private String            tvDisOrgName;          // 裁决机构名称
    private String            tvProcTime;            // 处理时间
    private String            tvProcOrg;             // 处理机构
    private String            tvProcOrgName;         // 处理机构名称
    private String            driverLic;             // 驾驶证号
    /**
     * zt and ztxx describe the offence's own handling, while status and statusMessage below
     * describe the lookup result; the two pairs are set independently.
     */
    private String            zt;                    // 违法处理状态
    private String            ztxx;                  // 状态信息
    private String            xtbmdm;                // 系统编号
    private String            statusMessage;         // 状态信息
    private String            status;                // 查询结果状态

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getLicClass() {
        return licClass;
    }

    public void setLicClass(String licClass) {
        this.licClass = licClass;
    }

    public String getLicPlate() {
        return licPlate;
    }

    public void setLicPlate(String licPlate) {
        this.licPlate = licPlate;
    }

    public String getTvFltw() {
        return tvFltw;
    }

    public void setTvFltw(String tvFltw) {
        this.tvFltw = tvFltw;
    }

    public String getTvWfgd() {
        return tvWfgd;
    }

    public void setTvWfgd(String tvWfgd) {
        this.tvWfgd = tvWfgd;
    }

    /**
     * Returns tvTime unchanged; its unit is whatever the setter was given.
     */
    public long getTvTime() {
        return tvTime;
    }

    public void setTvTime(long tvTime) {
        this.tvTime = tvTime;
    }

    public String getTvSn() {
        return tvSn;
    }

    public void setTvSn(String tvSn) {
        this.tvSn = tvSn;
    }

    public String getTvAddress() {
        return tvAddress;
    }

    public void setTvAddress(String tvAddress) {
        this.tvAddress = tvAddress;
    }

    public String getTvBehavior() {
        return tvBehavior;
    }

    public void setTvBehavior(String tvBehavior) {
        this.tvBehavior = tvBehavior;
    }

    public String getTvScore() {
        return tvScore;
    }

    public void setTvScore(String tvScore) {
        this.tvScore = tvScore;
    }

    /**
     * Returns the stored text as is, which may be null or empty if it was never set.
     */
    public String getTvFineAmt() {
        return tvFineAmt;
    }

    public void setTvFineAmt(String tvFineAmt) {
        this.tvFineAmt = tvFineAmt;
    }

    public String getTvLateFee() {
        return tvLateFee;
    }

    public void setTvLateFee(String tvLateFee) {
        this.tvLateFee = tvLateFee;
    }

    public String getTvDecisionNo() {
        return tvDecisionNo;
    }

    public void setTvDecisionNo(String tvDecisionNo) {
        this.tvDecisionNo = tvDecisionNo;
    }

    public String getTvParty() {
        return tvParty;
    }

    public void setTvParty(String tvParty) {
        this.tvParty = tvParty;
    }

    public String getTvDisOrg() {
        return tvDisOrg;
    }

    public void setTvDisOrg(String tvDisOrg) {
        this.tvDisOrg = tvDisOrg;
    }

    public String getTvDisOrgName() {
        return tvDisOrgName;
    }

    public void setTvDisOrgName(String tvDisOrgName) {
        this.tvDisOrgName = tvDisOrgName;
    }

    public String getTvProcTime() {
        return tvProcTime;
    }

    public void setTvProcTime(String tvProcTime) {
        this.tvProcTime = tvProcTime;
    }

    public String getTvProcOrg() {
        return tvProcOrg;
    }

    public void setTvProcOrg(String tvProcOrg) {
        this.tvProcOrg = tvProcOrg;
    }

    public String getTvProcOrgName() {
        return tvProcOrgName;
    }

    public void setTvProcOrgName(String tvProcOrgName) {
        this.tvProcOrgName = tvProcOrgName;
    }

    public String getDriverLic() {
        return driverLic;
    }

    public void setDriverLic(String driverLic) {
        this.driverLic = driverLic;
    }

    public String getZt() {
        return zt;
    }

    /**
     * Accepts any string; no set of allowed handling states is enforced here.
     */
    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getZtxx() {
        return ztxx;
    }

    public void setZtxx(String ztxx) {
        this.ztxx = ztxx;
    }

    public String getXtbmdm() {
        return xtbmdm;
    }

    public void setXtbmdm(String xtbmdm) {
        this.xtbmdm = xtbmdm;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Result status of the lookup, not of the offence; the offence's handling state is in zt.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Stores status alone; statusMessage keeps whatever value it last received.
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
