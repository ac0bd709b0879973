/*
 * Bank card details as plain public strings. This type does not extend BaseParam, unlike
 * AddNewBankCardParam.
 */
package com.calmeto.mops.manager.request.bank;

public class AddBankCardInfo
{
    public String cardNo;
    public String cvn2;
    public String exDate;
    public String idNo;
    public String idType;
    public String issuerId;
    public String phone;
    public String realName;
    public String userId;
}
