/*
 * Mutable record of one traffic offence for a vehicle. It covers engine number, licence class and
 * plate, the legal article and rule, time, place, behaviour and points, fine and late fee, the
 * decision number and party, the deciding and processing bodies, the driver's licence, three
 * status fields and the status of the lookup call. Each private field has one getter and one
 * setter that pass values straight through without validation. Most values are Strings, but the
 * offence time is a long and the two money amounts are ints, so those read 0 when never set.
 * OffenceRecordResponse collects these records in its dataList.
 */
package com.calmeto.mops.manager.response.ruwang;

import com.calmeto.mops.manager.model.BaseResult;

public class OffenceRecord extends BaseResult {
    /**
     * This is the pinned version id used when instances are serialized, so adding or reordering
     * accessors does not change it.
     */
    private static final long serialVersionUID = 6165191185679809339L;
    /**
     * 发动机号
     */
    private String engineNo;
    /**
     * 车类型
     */
    private String licClass;
    /**
     * 车牌号
     */
    private String licPlate;
    /**
     * 违法法条
     */
    private String tvFltw;
    /**
     * 违法规定
     */
    private String tvWfgd;
    /**
     * 时间
     */
    private long tvTime;
    /**
     * 记分
     */
    private String tvScore;
    /**
     * 违法流水号
     */
    private String tvSn;
    /**
     * 违法地点
     */
    private String tvAddress;
    /**
     * 违法行为
     */
    private String tvBehavior;
    /**
     * 罚款金额
     */
    private int tvFineAmt;
    /**
     * 滞纳金金额
     */
    private int tvLateFee;
    /**
     * 处理决定书
     */
    private String tvDecisionNo;
    /**
     * 被处理人
     */
    private String tvParty;
    /**
     * 发决定单位code
     */
    private String tvDisOrg;
    /**
     * 决定单位名称
     */
    private String tvDisOrgName;
    /**
     * 处理时间
     */
    private String tvProcTime;
    /**
     * 处理机构
     */
    private String tvProcOrg;
    /**
     * 处理机构名称
     */
    private String tvProcOrgName;
    /**
     * 驾驶证号
     */
    private String driverLic;
    /**
     * 是否有截图
     */
    private String zt;
    /**
     * 违章状态
     */
    private String ztxx;
    /**
     * 行政本部门代码
     */
    private String xtbmdm;


    /**
     * 调用返回状态码
     */
    private String status;
    /**
     * 调用返回状态描述
     */
    private String statusMessage;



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
     * The offence time is a primitive long, whereas the processing time is kept as a String. An
     * unset record therefore reports 0 here rather than null, and this class fixes no unit or
     * epoch for the value.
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

    /**
     * The score is held as text even though the money fields are ints, so summing scores across
     * records needs parsing by the caller.
     */
    public String getTvScore() {
        return tvScore;
    }

    public void setTvScore(String tvScore) {
        this.tvScore = tvScore;
    }

    /**
     * The fine is a primitive int, so a record that was never given a fine reads 0. A zero fine
     * cannot be told apart from a missing one.
     */
    public int getTvFineAmt() {
        return tvFineAmt;
    }

    public void setTvFineAmt(int tvFineAmt) {
        this.tvFineAmt = tvFineAmt;
    }

    /**
     * The late fee follows the same rule as the fine: it is an int that defaults to 0, and no
     * relation between the two amounts is enforced here.
     */
    public int getTvLateFee() {
        return tvLateFee;
    }

    public void setTvLateFee(int tvLateFee) {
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
     * status and statusMessage describe the outcome of the call that produced this record. They
     * are carried on each record, separately from any totals held by the response wrapper.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * @return the engineNo
     */
    public String getEngineNo() {
        // Returns the engine number exactly as stored, so it is null until setEngineNo has been
        // called.
        return engineNo;
    }

    /**
     * @param engineNo the engineNo to set
     */
    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    /**
     * @return the licClass
     */
    public String getLicClass() {
        return licClass;
    }

    /**
     * @param licClass the licClass to set
     */
    public void setLicClass(String licClass) {
        this.licClass = licClass;
    }

    /**
     * @return the licPlate
     */
    public String getLicPlate() {
        // Returns the plate as stored, with no normalisation of case or spacing.
        return licPlate;
    }

    /**
     * @param licPlate the licPlate to set
     */
    public void setLicPlate(String licPlate) {
        this.licPlate = licPlate;
    }


}
