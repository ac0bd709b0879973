/*
 * Bundles a list of UserMchtInfos with a merchant code and transaction figures, all as public
 * fields, with the figures held as strings.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.response.merchant.UserMchtInfos;

import java.io.Serializable;
import java.util.ArrayList;

public class EmployeesResponse implements Serializable{
	public ArrayList<UserMchtInfos> mchntList;
	public String mchtCode;
	public String txnCount;
	public String txnTotalAmt;
	public String lastTxnAmt;
	public String lastTxnTime;
}
