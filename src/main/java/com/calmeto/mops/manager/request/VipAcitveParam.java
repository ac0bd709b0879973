/*
 * Request body with account, member, merchant, pin and user fields.
 */
package com.calmeto.mops.manager.request;

public class VipAcitveParam
        extends BaseParam
{
    public String accountNo;
    public String memberId;
    public String merchantNo;
    public String pin;
    public String userId;
}
