/*
 * Builds the member requests: validating a member's card and identity details, and querying
 * parking rights and parking spaces. Each method copies its arguments into a parameter object and
 * returns the request from createRequest.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.MemberRegParam;
import com.calmeto.mops.manager.request.user.member.ParkRightsParam;

public final class VipApi extends BaseRequestFactory {
    //校验会员
    public final BaseRequest validateMember(String accountNo, String cvn2, String dynaCode,
                                          String idNo, String exDate, boolean isValid,
                                          String phone, String userId) {
        // All eight arguments are copied field for field; isValid stays a boolean, not a "1" or
        // "0" string.
        MemberRegParam param = new MemberRegParam();
        param.accountNo = accountNo;
        param.cvn2 = cvn2;
        param.dynaCode = dynaCode;
        param.exDate = exDate;
        param.idNo = idNo;
        param.isValid = isValid;
        param.phone = phone;
        param.userId = userId;
        return createRequest("vip/validate", param);
    }

    //查询停车权益信息
    public final BaseRequest queryParkRights(String accountNo, String businessCode) {
        ParkRightsParam param = new ParkRightsParam();
        // The account number and business code together select which parking rights are queried.
        param.accountNo = accountNo;
        param.businessCode = businessCode;
        return createRequest("vip/parkRights", param);
    }

    //查询车位
    public final BaseRequest queryParkSpace() {
        // The parking-space query sets no fields of its own.
        BaseParam param = new BaseParam();
        return createRequest("vip/parkSpace", param);
    }
}
