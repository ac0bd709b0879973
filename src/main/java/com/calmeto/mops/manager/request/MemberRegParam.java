package com.calmeto.mops.manager.request;

/**
 * Request body for member registration with account, identity, phone and code fields.
 */
public class MemberRegParam
        extends BaseParam
{
    public String accountNo;
    public String cvn2;
    public String dynaCode;
    public String exDate;
    public String idNo;
    /**
     * This is a boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean isValid;
    public String phone;
    public String userId;
}
