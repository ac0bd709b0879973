/*
 * Carries a boxed user id and an on/off boolean, each behind a getter and setter.
 */
package com.calmeto.mops.manager.request.paycode;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 静态码支付开通/关闭的请求信息
 */
public class PaycodeLimitSetRequest extends BaseParam {

	private static final long serialVersionUID = -6463157309411771655L;
	/**
	 * Integer, not int, so an unset id stays null rather than 0, and unboxing it then throws
	 * NullPointerException.
	 */
	private Integer userId; //用户id 
	private boolean txnFlag; //开启/关闭
	
	public boolean getTxnFlag() {
		return txnFlag;
	}
	public void setTxnFlag(boolean txnFlag) {
		this.txnFlag = txnFlag;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	
}
