/*
 * Holds one reconciliation summary row as nine text fields, extending BaseResult. Each field is
 * stored and returned unchanged by its getter and setter.
 */
package com.calmeto.mops.manager.response.mpos;

import com.calmeto.mops.manager.model.BaseResult;

public class ReconciliatinAmount extends BaseResult {

	private String type;
	/**
	 * time is plain text, and no format is enforced on it.
	 */
	private String time;
	/**
	 * bishu and errorbishu, like every field here, are Strings, so any arithmetic on them needs a
	 * parse by the caller.
	 */
	private String bishu;
	private String errorbishu;
	/**
	 * fee, otherfee, otherfee2, dealfee and amount are separate strings; no method sums them or
	 * checks one against another.
	 */
	private String fee;
	private String otherfee;
	private String otherfee2;
	private String dealfee;
	private String amount;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBishu() {
		return bishu;
	}

	public void setBishu(String bishu) {
		this.bishu = bishu;
	}

	public String getErrorbishu() {
		return errorbishu;
	}

	public void setErrorbishu(String errorbishu) {
		this.errorbishu = errorbishu;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getOtherfee() {
		return otherfee;
	}

	public void setOtherfee(String otherfee) {
		this.otherfee = otherfee;
	}

	public String getOtherfee2() {
		return otherfee2;
	}

	public void setOtherfee2(String otherfee2) {
		this.otherfee2 = otherfee2;
	}

	public String getDealfee() {
		return dealfee;
	}

	public void setDealfee(String dealfee) {
		this.dealfee = dealfee;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

}
