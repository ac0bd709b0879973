/*
 * Carries five merchant strings (a code, a name, a contact person, a phone and an address), each
 * with a getter only and null until filled by reflection.
 */
package com.calmeto.mops.manager.response.comprehensive;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Merchant found for a check.
 */
public class MerchantCheckQueryResp extends BaseResult {
    private String mchntCd;
    private String mchntCnNm;
    private String contactPersonNm;
    private String phone;
    private String bussAddr;

    public String getMchntCd() {
        return mchntCd;
    }

    public String getMchntCnNm() {
        return mchntCnNm;
    }

    public String getContactPersonNm() {
        return contactPersonNm;
    }

    public String getPhone() {
        return phone;
    }

    public String getBussAddr() {
        return bussAddr;
    }
}
