/*
 * Code, value and description triple; handleDetails acts on the "0.0" and "0.1" codes.
 */
package com.calmeto.mops.pay.txn.model;

public final class TxnDetail {

    public String code;

    public String value;

    public String description;
}
