/*
 * Serializable holder for one card's values as a request carries them: number, expiry, service
 * code, both tracks, chip data, serial number and signature bytes.
 */
package com.calmeto.mops.model.txn;

import java.io.Serializable;

public final class CardData implements Serializable {
	private static final long serialVersionUID = 7940053208900467411L;

	public String pan; // 卡号

	public String expiry; // 有效期

	public String serviceCode; // 服务代码

	public String track1;

	public String track2;

	public byte[] iccData; // IC 卡数据

	public String serialNo; // 卡片序列号

	public byte[] signData;

}
