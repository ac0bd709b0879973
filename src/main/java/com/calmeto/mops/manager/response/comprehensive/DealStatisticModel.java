/*
 * Flat record for transaction statistics that puts per-transaction figures (date, code, type,
 * count, card bank and name, amount, fee), terminal-side EPOS values and daily-settlement figures
 * into one Serializable bean. All values, counts included, are strings, so summing them needs
 * parsing by the caller, and sorting them as text puts "10" before "9".
 */
package com.calmeto.mops.manager.response.comprehensive;

import java.io.Serializable;

/**
 * 
 * 交易信息统计Model
 *
 */
public class DealStatisticModel implements Serializable{

	/**
	 * A fixed id keeps serialized copies readable across compatible field changes; without it Java
	 * derives one from the class shape. ScanCodeDealStatisticModel uses the same value, which does
	 * not matter because serialization checks the id together with the class name.
	 */
	private static final long serialVersionUID = 9174094762837207506L;

	/** 日期 */
	private String s_date;

	/** 交易码 */
	private String t_code;

	/** 交易类型 */
	private String t_type;

	/** 交易笔数 */
	private String t_num;

	/** 卡种 */
	private String c_num;

	/** 银行名称 */
	private String c_bank;

	/** 卡名 */
	private String c_name;

	/** 交易金额 */
	private String t_amt;

	/** 商户手续费 */
	private String t_charge;

	/** EPOS类型 */
	private String e_type;

	/** Epos 日期 */
	private String e_date;

	/** 终端金额 */
	private String e_amt;

	/** 日结金额 */
	private String last_amt;

	/** 日结日期 */
	private String last_date;

	/** 日结交易笔数 */
	private String last_t_num;

	/** 日结卡种笔数 */
	private String last_c_num;
	
	/**
	 * Unlike the other fields, it has no description, and this class neither reads nor sets it
	 * apart from the accessors.
	 */
	private String flag;

	public String getS_date() {
		return s_date;
	}

	public void setS_date(String s_date) {
		this.s_date = s_date;
	}

	public String getT_code() {
		return t_code;
	}

	public void setT_code(String t_code) {
		this.t_code = t_code;
	}

	public String getT_type() {
		return t_type;
	}

	public void setT_type(String t_type) {
		this.t_type = t_type;
	}

	public String getT_num() {
		return t_num;
	}

	public void setT_num(String t_num) {
		this.t_num = t_num;
	}

	public String getC_num() {
		return c_num;
	}

	public void setC_num(String c_num) {
		this.c_num = c_num;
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

	public String getE_type() {
		return e_type;
	}

	public void setE_type(String e_type) {
		this.e_type = e_type;
	}

	public String getE_date() {
		return e_date;
	}

	public void setE_date(String e_date) {
		this.e_date = e_date;
	}

	public String getE_amt() {
		return e_amt;
	}

	public void setE_amt(String e_amt) {
		this.e_amt = e_amt;
	}

	/**
	 * The last_* group holds daily-settlement figures that are stored alongside the
	 * per-transaction fields above, not computed from them.
	 */
	public String getLast_amt() {
		return last_amt;
	}

	public void setLast_amt(String last_amt) {
		this.last_amt = last_amt;
	}

	public String getLast_date() {
		return last_date;
	}

	public void setLast_date(String last_date) {
		this.last_date = last_date;
	}

	public String getLast_t_num() {
		return last_t_num;
	}

	public void setLast_t_num(String last_t_num) {
		this.last_t_num = last_t_num;
	}

	public String getLast_c_num() {
		return last_c_num;
	}

	public void setLast_c_num(String last_c_num) {
		this.last_c_num = last_c_num;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	
	

	
}
