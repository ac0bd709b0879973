/*
 * Aggregated statistics per card kind: bank and card name, transaction count, total amount, fee
 * and credited total, all as preformatted strings on top of BaseResult.
 */
package com.calmeto.mops.manager.response.comprehensive;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * 
 * 卡种信息统计Model
 *
 */
public class CardStatisticsModel extends BaseResult {

	/** 银行名 */
	private String c_bank;

	/** 卡名 */
	private String c_name;

	/** 笔数 */
	private String num;

	/** 交易总金额 */
	private String t_amt;

	/** 到账总手续费 */
	private String t_charge;
	
	//到账总金额
	private String t_real;
	
	
	/**
	 * The credited total is stored as given; nothing here computes it from t_amt and t_charge, so
	 * the three can disagree if filled separately.
	 */
	public String getT_real() {
		return t_real;
	}

	public void setT_real(String t_real) {
		this.t_real = t_real;
	}

	public String getC_bank() {
		return c_bank;
	}

	public void setC_bank(String c_bank) {
		this.c_bank = c_bank;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getT_amt() {
		return t_amt;
	}

	public void setT_amt(String t_amt) {
		this.t_amt = t_amt;
	}

	public String getT_charge() {
		return t_charge;
	}

	public void setT_charge(String t_charge) {
		this.t_charge = t_charge;
	}

}
