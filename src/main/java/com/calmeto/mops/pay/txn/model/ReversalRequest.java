/*
 * Message that AuthProcessor.send fills field by field and passes to inquireBalance; its
 * constructor fixes msgType to "0100".
 */
package com.calmeto.mops.pay.txn.model;

public final class ReversalRequest extends TxnMessage {

	private static final long serialVersionUID = 1L;

	public ReversalRequest(){
		msgType ="0100";
	}

	public String pan;

	public String processingCode;

	public  String transAmount;

	public String traceNo;

	public byte[] pinBlock;

	public String pinKsn;

	public byte[] macData;

    public String merchantId;
}
