/*
 * Holds one traffic-violation order record: the order and user it belongs to, the driver and
 * vehicle being queried, the violation itself with its score, fine and offices, audit fields and
 * the raw JSON reply. Most string setters trim their argument and pass null through unchanged, so
 * values read back carry no surrounding whitespace. The amount, audit-time, status-code and
 * description setters store their input untouched instead. Both violation times are primitive
 * longs defaulting to 0, and toString dumps most fields on one bracketed line.
 */
package com.calmeto.mops.manager.response.order;

import java.io.Serializable;

/**<p>TxnTraffic</p>
 * 
 * 	订单业务扩展表 交通违章信息表
 * 
 */
public class TxnTraffic implements Serializable {


	/**
	 * Fixed serialization id; changing it breaks deserializing instances that were written with
	 * the current value.
	 */
	private static final long serialVersionUID = 1L;

	private String txnId;        //订单号

	private Long txnUserId;      //用户ID
    /**
     * Public with no getter or setter, as is mchtName below; only direct field access reaches
     * these two, and toString prints neither.
     */
    public String statusMessage; //状态描述

	private String txnCode;      //交易码

	private String status;       //状态

	private String respCode;     //业务响应码

	private String respMsg;      //业务响应信息

	private String driverLic;    //驾驶证号

	private String driverName;   //车主姓名

	private String phone;        //电话

	private String sendCode;     //验证码

	private String version;      //验证码版本

	private String licPlate;     //车牌号码

	private String engineNo;     //发动机号

	private String tvSn;         //违章信息编号

	/**
	 * Primitive long, so an unset violation time reads as 0, not null; the same holds for
	 * tvProcTime. The unit of the value is not fixed by this class.
	 */
	private long tvTime;         //违章时间

	private String tvAddress;    //违章地点

	private String tvBehavior;   //违章行为描述

	private String tvScore;      //扣分

	/**
	 * The amount fields tvFineAmt, tvLateFee and tvAmt are strings whose setters do not trim, so "
	 * 200 " stays " 200 ", unlike most text fields here.
	 */
	private String tvFineAmt;     //罚款

	private String tvLateFee;     //滞纳金

	private String tvDecisionNo;  //决定书编号

	private String tvParty;       //单位(1：车辆 2：驾驶人)

	private String tvDisOrg;       //机关代码

	private String tvDisOrgName;   //机关名称

	private long tvProcTime;       //处理时间

	private String tvProcOrg;      //处理机关

	private String tvProcOrgName;  //处理机关描述

	private String payDriverLic;   //违章缴费驾驶证号

	private String tvClass;       //违章类别  1：缴费  2：未缴费

	private String tvAmt;          //金额

	private String cardNo;        //实际扣款的卡号

	private String creater;   //创建人
	
	/**
	 * createTime and updateTime are strings, unlike the long violation times, and their setters
	 * keep input untrimmed.
	 */
	private String createTime;     //创建时间
	
	private String updater;		//更新人
	
	private String updateTime;     //更新时间

	/**
	 * Raw JSON text of the reply; its setter trims only outer whitespace, leaving the JSON body as
	 * received.
	 */
	private String details;       //接口返回json原格式
	
	/**
	 * zt, ztxx and xtbmdm are stored untrimmed through their setters, unlike most fields of this
	 * class.
	 */
	private String zt;             //状态码
	
	private String ztxx;           //状态信息
	
	private String xtbmdm;         //系统编码
	
	public String mchtName;		//商户名称
	
	/**
	 * Reached only through its own accessors and absent from toString.
	 */
	private String licClassMessage;		//车牌描述
	

    public String getTxnId() {
        return txnId;
    }

    /**
     * Trims leading and trailing whitespace: " T100 " becomes "T100", "   " becomes "", and null
     * stays null instead of throwing. Every other setter written with the same null check follows
     * this pattern.
     */
    public void setTxnId(String txnId) {
        this.txnId = txnId == null ? null : txnId.trim();
    }

    public Long getTxnUserId() {
        return txnUserId;
    }

    public void setTxnUserId(Long txnUserId) {
        this.txnUserId = txnUserId;
    }

    public String getTxnCode() {
        return txnCode;
    }

    public void setTxnCode(String txnCode) {
        this.txnCode = txnCode == null ? null : txnCode.trim();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status == null ? null : status.trim();
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode == null ? null : respCode.trim();
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg == null ? null : respMsg.trim();
    }

    public String getDriverLic() {
        return driverLic;
    }

    public void setDriverLic(String driverLic) {
        this.driverLic = driverLic == null ? null : driverLic.trim();
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName == null ? null : driverName.trim();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? null : phone.trim();
    }

    public String getSendCode() {
        return sendCode;
    }

    public void setSendCode(String sendCode) {
        this.sendCode = sendCode == null ? null : sendCode.trim();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version == null ? null : version.trim();
    }

    public String getLicPlate() {
        return licPlate;
    }

    public void setLicPlate(String licPlate) {
        this.licPlate = licPlate == null ? null : licPlate.trim();
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo == null ? null : engineNo.trim();
    }

    public String getTvSn() {
        return tvSn;
    }

    public void setTvSn(String tvSn) {
        this.tvSn = tvSn == null ? null : tvSn.trim();
    }

    public long getTvTime() {
        return tvTime;
    }

    /**
     * Stores the value as given; a stored 0 cannot be told apart from a time that was never set.
     */
    public void setTvTime(long tvTime) {
        this.tvTime = tvTime;
    }

    public String getTvAddress() {
        return tvAddress;
    }

    public void setTvAddress(String tvAddress) {
        this.tvAddress = tvAddress == null ? null : tvAddress.trim();
    }

    public String getTvBehavior() {
        return tvBehavior;
    }

    public void setTvBehavior(String tvBehavior) {
        this.tvBehavior = tvBehavior == null ? null : tvBehavior.trim();
    }

    public String getTvScore() {
        return tvScore;
    }

    public void setTvScore(String tvScore) {
        this.tvScore = tvScore == null ? null : tvScore.trim();
    }

    public String getTvFineAmt() {
        return tvFineAmt;
    }

    /**
     * Unlike setTvScore above, no trim happens here, so padding from the source survives into
     * later comparisons or parsing.
     */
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
        this.tvDecisionNo = tvDecisionNo == null ? null : tvDecisionNo.trim();
    }

    public String getTvParty() {
        return tvParty;
    }

    public void setTvParty(String tvParty) {
        this.tvParty = tvParty == null ? null : tvParty.trim();
    }

    public String getTvDisOrg() {
        return tvDisOrg;
    }

    public void setTvDisOrg(String tvDisOrg) {
        this.tvDisOrg = tvDisOrg == null ? null : tvDisOrg.trim();
    }

    public String getTvDisOrgName() {
        return tvDisOrgName;
    }

    public void setTvDisOrgName(String tvDisOrgName) {
        this.tvDisOrgName = tvDisOrgName == null ? null : tvDisOrgName.trim();
    }

    public long getTvProcTime() {
        return tvProcTime;
    }

    public void setTvProcTime(long tvProcTime) {
        this.tvProcTime = tvProcTime;
    }

    public String getTvProcOrg() {
        return tvProcOrg;
    }

    public void setTvProcOrg(String tvProcOrg) {
        this.tvProcOrg = tvProcOrg == null ? null : tvProcOrg.trim();
    }

    public String getTvProcOrgName() {
        return tvProcOrgName;
    }

    public void setTvProcOrgName(String tvProcOrgName) {
        this.tvProcOrgName = tvProcOrgName == null ? null : tvProcOrgName.trim();
    }

    public String getPayDriverLic() {
        return payDriverLic;
    }

    public void setPayDriverLic(String payDriverLic) {
        this.payDriverLic = payDriverLic == null ? null : payDriverLic.trim();
    }

    public String getTvClass() {
        return tvClass;
    }

    public void setTvClass(String tvClass) {
        this.tvClass = tvClass == null ? null : tvClass.trim();
    }

    public String getTvAmt() {
        return tvAmt;
    }

    public void setTvAmt(String tvAmt) {
        // Stored untrimmed like the other amounts, so any padding on the amount string is kept.
        this.tvAmt = tvAmt;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo == null ? null : cardNo.trim();
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater == null ? null : creater.trim();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdater() {
        return updater;
    }

    public void setUpdater(String updater) {
        this.updater = updater == null ? null : updater.trim();
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        // Stored untrimmed like createTime; no format is enforced on the time text.
        this.updateTime = updateTime;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details == null ? null : details.trim();
    }

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		// No trim, so " 0 " stays " 0 " and an equality check against a plain code sees the
		// padding.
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

	public String getLicClassMessage() {
		return licClassMessage;
	}

	public void setLicClassMessage(String licClassMessage) {
		// Stored as given with no trim, unlike the driver and vehicle fields.
		this.licClassMessage = licClassMessage;
	}

	/**
	 * Builds one bracketed line listing fields in declaration order, with null fields shown as
	 * "null"; statusMessage, mchtName and licClassMessage are not included, while phone, driverLic
	 * and details are.
	 */
	@Override
	public String toString() {
		return "TxnTraffic [txnId=" + txnId + ", txnUserId=" + txnUserId + ", txnCode=" + txnCode + ", status="
				+ status + ", respCode=" + respCode + ", respMsg=" + respMsg + ", driverLic=" + driverLic
				+ ", driverName=" + driverName + ", phone=" + phone + ", sendCode=" + sendCode + ", version=" + version
				+ ", licPlate=" + licPlate + ", licClass=" + ", engineNo=" + engineNo + ", tvSn="
				+ tvSn + ", tvTime=" + tvTime + ", tvAddress=" + tvAddress + ", tvBehavior=" + tvBehavior + ", tvScore="
				+ tvScore + ", tvFineAmt=" + tvFineAmt + ", tvLateFee=" + tvLateFee + ", tvDecisionNo=" + tvDecisionNo
				+ ", tvParty=" + tvParty + ", tvDisOrg=" + tvDisOrg + ", tvDisOrgName=" + tvDisOrgName
				+ ", tvProcTime=" + tvProcTime + ", tvProcOrg=" + tvProcOrg + ", tvProcOrgName=" + tvProcOrgName
				+ ", payDriverLic=" + payDriverLic + ", tvClass=" + tvClass + ", tvAmt=" + tvAmt + ", cardNo=" + cardNo
				+ ", creater=" + creater + ", createTime=" + createTime + ", updater=" + updater + ", updateTime="
				+ updateTime + ", details=" + details + ", zt=" + zt + ", ztxx=" + ztxx + ", xtbmdm=" + xtbmdm
				+ "]";
	}
    
    
}
