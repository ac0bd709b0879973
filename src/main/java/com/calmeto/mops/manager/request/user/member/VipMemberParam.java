/*
 * Carries only the userId of the member to look up.
 */
package com.calmeto.mops.manager.request.user.member;

import com.calmeto.mops.manager.request.BaseParam;

//查询会员资料请求
public class VipMemberParam extends BaseParam {
    public String userId;
}
