/*
 * Filter conditions for a card query: four yes/no flags plus a transaction amount and a password
 * flag kept as strings, on top of whatever BaseRequest carries.
 */
package com.calmeto.mops.manager.response.card;

import com.calmeto.mops.manager.request.BaseRequest;

/**
 * 筛选条件
 * 1.是否绑卡
 * 2.是否实名认证
 * 3.是否设置交易密码
 * 4.是否设置交易标记
 * 5.交易密码
 * 6.交易金额 
 *
 */
public class QueryCondition extends BaseRequest {
	
	/**
	 * Kept as text, so no numeric parsing or rounding happens here, and it stays null until set.
	 */
	private String txnAmount;  //交易金额。
	
	private boolean isBindCard; //是否绑卡。
	
	private boolean isRealNameAuth; //是否实名认证。
	
	private boolean isSetTxnPass; //是否设置交易密码。
	
	private boolean isSetTxnFlag; //是否设置交易标记。
	
	private String pwdFlag;  //交易密码。

	public String getPwdFlag() {
		return pwdFlag;
	}

	public void setPwdFlag(String pwdFlag) {
		this.pwdFlag = pwdFlag;
	}

	/**
	 * Under JavaBeans naming, this getter exposes a property called bindCard while setIsBindCard
	 * writes one called isBindCard, so bean-based binders treat them as two properties; the same
	 * split holds for the other three flags.
	 */
	public boolean isBindCard() {
		return isBindCard;
	}

	public void setIsBindCard(boolean isBindCard) {
		this.isBindCard = isBindCard;
	}

	public boolean isRealNameAuth() {
		return isRealNameAuth;
	}

	public void setIsRealNameAuth(boolean isRealNameAuth) {
		this.isRealNameAuth = isRealNameAuth;
	}

	public boolean isSetTxnPass() {
		return isSetTxnPass;
	}

	public void setIsSetTxnPass(boolean isSetTxnPass) {
		this.isSetTxnPass = isSetTxnPass;
	}

	public boolean isSetTxnFlag() {
		return isSetTxnFlag;
	}

	public void setIsSetTxnFlag(boolean isSetTxnFlag) {
		this.isSetTxnFlag = isSetTxnFlag;
	}

	public String getTxnAmount() {
		return txnAmount;
	}

	public void setTxnAmount(String txnAmount) {
		this.txnAmount = txnAmount;
	}

	
	
}
