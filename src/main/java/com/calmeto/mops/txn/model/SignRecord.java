/*
 * Public mutable fields only: amount text, transaction identifiers, the signature file path, its
 * stroke and point counts, and a button flag.
 */
package com.calmeto.mops.txn.model;

/**
 * 签名页的交易数据
 */
public final class SignRecord {

	public String amountStr;
	public String msgType;
	// 签名文件上送的id
	public String serialNo;
	public String txnNo;
	public String txnDate;

	public String signaturePath;

	public int strokeCount;
	public int pointCount;

	public boolean rightButtonVisible;
}
