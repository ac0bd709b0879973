/*
 * Serializable parameter bundle for the payment component, holding sign-in id, type, status, data
 * and time, an online flag and free-form string extras.
 */
package com.calmeto.mops.txn.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 支付组件的参数包
 */
public final class PayExtras implements Serializable {
	private static final long serialVersionUID = -6829107173230903293L;


	public String signId;
	
	public Map<String, String> extras;
	public String signType;
	/**
	 * 是否签到
	 */
	public boolean isSigned;
	public String signStatus;
	public String signData;

	public Date signTime;
	public boolean isOnline;
}
