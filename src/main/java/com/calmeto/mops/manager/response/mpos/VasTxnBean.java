/*
 * Carries one terminal transaction record as public fields, mostly strings, covering device, card,
 * issuer, amount, response and location details. Its one method, getCardTypeStr, maps the cardType
 * code to a Chinese label.
 */
package com.calmeto.mops.manager.response.mpos;

import java.io.Serializable;

public class VasTxnBean implements Serializable {
	
	//业务类型 
	public String vasTxnType;
	
	//业务类型描述
	public String vasTxnTypeMessage;
	
	//和终端进行交互的 交易id
	public String txnId;
	
	//8583铭文清单
	public String attachmentInfo;
	
	//渠道交易时间
	public long txnTime;

	// 最后一次受理的流水号
	public String termTraceNo;

	// 终端唯一标识
	public String deviceId;
	
	// 16进制ksn
	public String ksn;
	
	// 脱机交易标识
	public String txnFlag;
	
	//脱机交易标识描述
	public String txnFlagMessage;
	
	//账户类型
	public String cardType;

	// 持卡人姓名
	public String personName;
	
	// 卡面姓名
	public String userName;
	
	// 发卡机构号
	public String issuerId;
	
	// 只在脱机交易时候有
	public String startTxnTime;
	public String endTxnTime;
	public String termTxnTime;
	
	public String shortCardNo;

	public String cardNo;
	

	public String issuerNameCn;

	public String cardNameCn;
	

	public String issuerNameEn;

	public String cardNameEn;
	
	public String cardAssoc;

	public String foreignCardAssoc;
	
	public String respCode;

	public String respTime;
	
	// 交易币种
	public String cur;

	// 交易金额
	public String amt;
	
	//手续费
	public String fee;

	/**
	 * A boxed Boolean, so it is null when unset, and unboxing it in that state throws
	 * NullPointerException.
	 */
	public Boolean isTransferQuery; // 是否为转账信息查询交易

	// 终端号
	public String terminalId; // 交易终端编号
	
	public String txnPartyId;//交易PartyId
	
	// 服务点接入方式
	public String serviceEntryMode;
	
	// 1:6位 2 9位
	public String specCoordType;
	/**
	 * Boxed Doubles, so unset coordinates read as null rather than 0.
	 */
	public Double specLatitude;
	public Double specLongitude;
	//经度
	public Double longitude;
	//纬度
	public Double latitude;
	//地理位置
	public String location;
	// 设备指纹
    public String deviceFingerprint;
	public String srvChanType;

	/**
	 * Maps codes "0" to "3" to labels and returns "" for any other code. Because it calls
	 * cardType.equals, a null cardType throws NullPointerException.
	 */
	public String getCardTypeStr() {
		String s = "";
		if(cardType.equals("0")) {
			s = "银行卡";
		} else if(cardType.equals("1")) {
			s = "信用卡";
		} else if(cardType.equals("2")) {
			s = "储蓄卡";
		} else if(cardType.equals("3")) {
			s = "准信用卡";
		}
		return s;
	}

	/**
	 * Changing this value makes data serialized under the old value fail to deserialize.
	 */
	public static final long serialVersionUID = 1L;
}
