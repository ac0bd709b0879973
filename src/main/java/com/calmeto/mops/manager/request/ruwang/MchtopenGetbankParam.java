/*
 * Carries only a card number; the class has no logic of its own.
 */
package com.calmeto.mops.manager.request.ruwang;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 功能描述：查询开户行，并自动填充
 */
public class MchtopenGetbankParam extends BaseParam{
	public String cardNo;
}
