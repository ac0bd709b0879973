package com.calmeto.mops.manager.response.mpos;

import com.calmeto.mops.manager.model.BaseResult;

//MPOS清算信息查询
public class QueryData extends BaseResult {
	/**
	 * All fields are public and null until filled. transferMerchantId and transferTermId together
	 * give the clearing numbers.
	 */
	public String orgIdNo; // 上级组织id号
	public String orgPartyId; // 上级组织partyId
	public String partyId; // 当前组织partyId
	public String thirdOrgIdNo; // 推荐人独立ID
	public String thirdOrgPartyId; // 推荐人partyId
	public String transferMerchantId; // 上级组织独立ID（清算号）
	public String transferTermId; // 上级组织对应的终端号（清算号）
	public String userName; // 当前门店名称
}
