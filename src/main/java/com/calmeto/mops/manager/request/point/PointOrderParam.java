/*
 * Holds a points top-up request as public fields: ID card, account and its type, product id and
 * credit amount, with no behaviour.
 */
package com.calmeto.mops.manager.request.point;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 功能描述：充积分请求参数
 */
public class PointOrderParam extends BaseParam{
	public String idCard;
	public String accountNo;
	public String accountType;
	public int productId;
	public int credit;
}
