/*
 * Builds bank-card requests and a user status query. Each method fills a parameter object and
 * passes it with a relative path to the inherited createRequest. createRequest prefixes the base
 * URL, serializes the object to JSON and adds an Authorization header when a session token exists.
 * No state is kept between calls.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.bank.AddNewBankCardParam;
import com.calmeto.mops.manager.request.bank.CardBinCheckParam;

public final class BankCardRequests extends BaseRequestFactory{

    /**
     * 银行卡卡头解析接口（根据卡号解析该卡所属银行）
     */
    public BaseRequest createBinParseRequest(String cardNo) {
        CardBinCheckParam param = new CardBinCheckParam();
        param.cardNo = cardNo;
        // The card is parsed from its number alone; both track fields are set to null explicitly.
        param.track2 = null;
        param.track3 = null;
        return createRequest("bin/parse", param);
    }
    
    /**
     * 绑卡接口
     * 
     * @param cardNo 卡号
     * @param cvn2 Cvn2
     * @param dynamic 短信验证码
     * @param exDate 有效期
     * @param issuerId 发卡行id
     * @param idNo 身份证号
     * @param phone 银行预留手机号
     * @param userId 用户id
     * @param realName 姓名
     */
    public BaseRequest createBindBankCardRequest(String cardNo,
            String cvn2,
            String dynamic,
            String exDate,
            String issuerId,
            String idNo,
            String phone,
            String userId, String realName) {
        // Every argument is copied into its same-named field as given, without any validation.
        AddNewBankCardParam param = new AddNewBankCardParam();
        param.cardNo = cardNo;
        param.cvn2 = cvn2;
        param.dynamic = dynamic;
        param.exDate = exDate;
        param.idNo = idNo;
        param.phone = phone;
        param.userId = userId;
        param.issuerId = issuerId;
        param.realName = realName;
        return createRequest("bankCard/bind", param);
    }
    
    /**
     * 查询用户状态
     */
    public BaseRequest createUserConditionRequest() {
        BaseParam param = new BaseParam();
        // The body carries no business fields; any identity travels in the header that
        // createRequest adds when a token exists.
        return createRequest("user/queryCondition", param);
    }
    
}
