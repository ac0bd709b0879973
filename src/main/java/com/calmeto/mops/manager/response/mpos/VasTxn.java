/*
 * Holds one value-added transaction bean plus a public linked list of more.
 */
package com.calmeto.mops.manager.response.mpos;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.LinkedList;

public class VasTxn extends BaseResult{
	public VasTxnBean vasTxnBean;
	public LinkedList<VasTxnBean> list;

}
