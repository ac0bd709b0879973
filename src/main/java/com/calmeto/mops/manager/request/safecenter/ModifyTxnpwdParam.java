/*
 * Carries a user id with the old and new payment passwords. Each field is public and also has a
 * plain getter and setter that store or return it unchanged, with no checking or conversion.
 */
package com.calmeto.mops.manager.request.safecenter;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 功能描述:修改支付密码的参数
 */
public class ModifyTxnpwdParam extends BaseParam {
	
	public String newTxnPwd;// 新密码
	public String userId;// 用户Id
	public String oldTxnPwd;//旧密码
	
	public String getNewTxnPwd() {
		return newTxnPwd;
	}

	public void setNewTxnPwd(String newTxnPwd) {
		this.newTxnPwd = newTxnPwd;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOldTxnPwd() {
		return oldTxnPwd;
	}

	public void setOldTxnPwd(String oldTxnPwd) {
		this.oldTxnPwd = oldTxnPwd;
	}
}
