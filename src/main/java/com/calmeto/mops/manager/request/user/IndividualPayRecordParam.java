/*
 * Filters payment records by payer number, name and type for one user, paged by curPageNo and
 * pageSize.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//收款记录接口参数
public class IndividualPayRecordParam extends BaseParam {
	public String payNo;
	public String payName;
	public String payType;
	public int curPageNo;
	public int pageSize;
	public String userId;
}
