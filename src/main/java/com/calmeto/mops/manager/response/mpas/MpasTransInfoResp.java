/*
 * Pairs a transaction order number with the merchant's own order number; both are strings, stored
 * and returned as given.
 */
package com.calmeto.mops.manager.response.mpas;

public class MpasTransInfoResp {
	private String transOrdId; // 交易订单号
	private String mchTransId; // 商户订单号

	public String getMchTransId() {
		return mchTransId;
	}

	public void setMchTransId(String mchTransId) {
		this.mchTransId = mchTransId;
	}

	public String getTransOrdId() {
		return transOrdId;
	}

	public void setTransOrdId(String transOrdId) {
		this.transOrdId = transOrdId;
	}

}
