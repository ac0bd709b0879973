/*
 * Request body with the same card fields as AddBankCardInfo plus a dynamic field, and it extends
 * BaseParam.
 */
package com.calmeto.mops.manager.request.bank;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 新增银行卡参数
 */
public class AddNewBankCardParam
        extends BaseParam
{
    public String cardNo;
    public String cvn2;
    public String dynamic;
    public String exDate;
    public String idNo;
    public String idType;
    public String issuerId;
    public String phone;
    public String realName;
    public String userId;
}
