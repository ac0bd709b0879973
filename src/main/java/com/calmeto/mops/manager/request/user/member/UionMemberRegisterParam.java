/*
 * Carries member registration data: account name and number, email, phone, ID type and number,
 * occupation, sex, user id, address and zip code, all as public strings.
 */
package com.calmeto.mops.manager.request.user.member;

import com.calmeto.mops.manager.request.BaseParam;

//注册联盟会员信息
public class UionMemberRegisterParam extends BaseParam{
    public String accountName;
    public String accountNo;
    public String email;
    public String idNo;
    public String idType;
    public String occupation;
    public String phone;
    public String sex;
    public String userId;
    
    public String address;
    public String zipCode;
}
