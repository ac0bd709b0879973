/*
 * Holds one clerk sign-in record: merchant, sign time and service point. Each getter returns ""
 * when ObjectUtils.isEmpty reports its field empty, and otherwise returns the field's text.
 */
package com.calmeto.mops.manager.response.integral;

import com.calmeto.mops.util.ObjectUtils;

import java.io.Serializable;

public class IntegralSignClerkResult implements Serializable {

    /**
     * The fields are public, so reading them directly skips the empty-string fallback that the
     * getters give.
     */
    public String mchntNm;//商户名称

    public String signTime;//签到时间

    public String termNm;//服务点名称

    public String getMchntNm() {
        // value starts as "" and is appended to only for a non-empty field. For example, "Store A"
        // comes back as "Store A", and an empty field comes back as "".
        String value = "";
        if (!ObjectUtils.isEmpty(this.mchntNm)) {
            value += this.mchntNm;
        }
        return value;
    }

    public void setMchntNm(String mchntNm) {
        this.mchntNm = mchntNm;
    }

    public String getSignTime() {
        String value = "";
        if (!ObjectUtils.isEmpty(this.signTime)) {
            value += this.signTime;
        }
        return value;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getTermNm() {
        String value = "";
        if (!ObjectUtils.isEmpty(this.termNm)) {
            value += this.termNm;
        }
        return value;
    }

    public void setTermNm(String termNm) {
        this.termNm = termNm;
    }
}
