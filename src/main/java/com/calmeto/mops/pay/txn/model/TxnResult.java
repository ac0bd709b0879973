/*
 * Result fields filled by TxnProcessor.copyResult; cardNo is kept once set, while the rest are
 * overwritten.
 */
package com.calmeto.mops.pay.txn.model;

import java.io.Serializable;

public final class TxnResult implements Serializable {
    private static final long serialVersionUID = 1L;

	public String respCode;

	public String cardNo;

	public String batchNo;

	public String traceNo;

	public String address;
}
