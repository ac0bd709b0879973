/*
 * Aggregate row per channel or transaction type: a count, the t_code it groups on and the total
 * amount, all as strings on top of BaseResult.
 */
package com.calmeto.mops.manager.response.comprehensive;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * 
 * 通道或交易类型信息统计Model
 *
 */
public class PosStatisticsModel extends BaseResult {

	/** 笔数 */
	private String num;

	/** 交易类型 */
	private String t_code;

	/** 交易总金额 */
	private String t_amt;

	/**
	 * The count is text, so totals across rows need parsing by the caller.
	 */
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

	public String getT_code() {
		return t_code;
	}

	public void setT_code(String t_code) {
		this.t_code = t_code;
	}
}
