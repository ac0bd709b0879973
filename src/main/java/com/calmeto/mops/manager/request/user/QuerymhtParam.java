/*
 * Filters a merchant query by merchant number, phone, organisation id, party id and manager code.
 * Each field is public and also has a plain getter and setter that store or return it unchanged,
 * so callers may use either form.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 功能描述:查询绑定商家列表
 */
public class QuerymhtParam extends BaseParam {
    

    public String mchtNo;

    public String phone;

    public String orgIdNo;

    public String partyId;

    /**
     * Spelled managercode in lower case, unlike managerCode in the registration request; the
     * accessors follow this spelling, as getManagercode and setManagercode.
     */
    public String managercode;

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getMchtNo() {
        return mchtNo;
    }

    public void setMchtNo(String mchtNo) {
        this.mchtNo = mchtNo;
    }

    public String getOrgIdNo() {
        return orgIdNo;
    }

    public void setOrgIdNo(String orgIdNo) {
        this.orgIdNo = orgIdNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getManagercode() {
        return managercode;
    }

    public void setManagercode(String managercode) {
        this.managercode = managercode;
    }
}
