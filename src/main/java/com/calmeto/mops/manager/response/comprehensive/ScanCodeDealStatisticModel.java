/*
 * Serializable record for scan-code transaction statistics: terminal, total, discount and
 * concession amounts, the debit/credit-split discount fields, system number, card bank and
 * account, transaction code and its message. It stores strings only and does no arithmetic, so the
 * discount amounts are not derived from txnAmt here.
 */
package com.calmeto.mops.manager.response.comprehensive;

import java.io.Serializable;

/**
 * 
 * 交易信息统计Model
 *
 */
public class ScanCodeDealStatisticModel implements Serializable{

	/**
	 * This is the same numeric id as in DealStatisticModel; serialization checks it together with
	 * the class name, so the two classes are not mixed.
	 */
	private static final long serialVersionUID = 9174094762837207506L;
	
	/** 终端号 */
	private String termCode;

	/**交易总金额 */
	private String txnAmt;

	/** 优惠金额 */
	private String discountAmt;

	/** 让利金额 */
	private String concessionsAmt;

	/** 借贷分离优惠 */
	private String dcDebtDiscount;

	/** 借贷分离优惠金额 */
	private String debtDiscountAmt;
	
	/**
	 * txnData and sysNo carry no description and no logic; they are passed through as received.
	 */
	private String txnData;
	
	private String sysNo;
	
	//卡种名称
	private String bankName;
	
	//卡号
	private String accountNo;
	
	//交易码
	private String txnCode;

	public String getTermCode() {
		return termCode;
	}

	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getDiscountAmt() {
		return discountAmt;
	}

	public void setDiscountAmt(String discountAmt) {
		this.discountAmt = discountAmt;
	}

	public String getConcessionsAmt() {
		return concessionsAmt;
	}

	public void setConcessionsAmt(String concessionsAmt) {
		this.concessionsAmt = concessionsAmt;
	}

	public String getDcDebtDiscount() {
		return dcDebtDiscount;
	}

	public void setDcDebtDiscount(String dcDebtDiscount) {
		this.dcDebtDiscount = dcDebtDiscount;
	}

	public String getDebtDiscountAmt() {
		return debtDiscountAmt;
	}

	public void setDebtDiscountAmt(String debtDiscountAmt) {
		this.debtDiscountAmt = debtDiscountAmt;
	}

	public String getTxnData() {
		return txnData;
	}

	public void setTxnData(String txnData) {
		this.txnData = txnData;
	}

	public String getSysNo() {
		return sysNo;
	}

	public void setSysNo(String sysNo) {
		this.sysNo = sysNo;
	}

	public String getTxnCode() {
		return txnCode;
	}

	public void setTxnCode(String txnCode) {
		this.txnCode = txnCode;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	/**
	 * txnCodeMsg is declared after these accessors, which Java allows because the order of fields
	 * in a class does not affect access from its methods.
	 */
	public String getTxnCodeMsg() {
		return txnCodeMsg;
	}

	public void setTxnCodeMsg(String txnCodeMsg) {
		this.txnCodeMsg = txnCodeMsg;
	}

	private String txnCodeMsg;
	
	
	
	
	

	
}
