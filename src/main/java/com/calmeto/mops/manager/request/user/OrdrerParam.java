package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 功能描述:获取订单列表参数
 */
public class OrdrerParam extends BaseParam{
	public String txnId ;	//订单号	否，当订单号不是userID直接关联时必传
	public String txnUserId;	//平台交易号	否
	public String familyAccountId ;	//关联账户ID	否
	public String txnFlag ;	//		否
	public String payAccountType ;	//		否
	public String txnType ;	//		否
	public String startDate;	// 	否
	public String endDate;	// 	否
	/**
	 * Only pageNo and pageSize are marked required; as ints they read 0 when unset.
	 */
	public int pageNo ;	//	 	是
	public int pageSize ;	//	 	是
}
