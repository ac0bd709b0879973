/*
 * Carries a company name, customer number and business code as public strings.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//拉取温商信息参数
public class IndividualQueryWEParam extends BaseParam {
	public String companyName;
	public String custNo;
	public String bizCode;
}
