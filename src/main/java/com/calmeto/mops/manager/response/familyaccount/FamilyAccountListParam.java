/*
 * Holds one family-account member card as public fields, extending BaseParam. Each quota appears
 * twice, as a double and as a String, and nothing here keeps the two in step.
 */
package com.calmeto.mops.manager.response.familyaccount;

import com.calmeto.mops.manager.request.BaseParam;

public class FamilyAccountListParam extends BaseParam  {
    /**
     * startTime and endTime are raw longs; this class fixes no unit or epoch for them.
     */
    public long endTime;          	// 过期日期
    public String familyUrl;        // 二维码地址
    public int id;                  //家庭账户子卡id
    public String isMaster;        // 是否是主卡
    public double monthQuota;   	// 月额度
    public String monthQuotaStr;   	// 月额度
    public String nickName;//成员名称
    public String phone;   // 成员的手机号
    public double remainQuota;// 当前的可用额度
    public String remainQuotaStr;// 当前的可用额度
    public double singleQuota;
    public String singleQuotaStr;
    public long startTime;          // 开通时间
    public double usedQuota; 		// 已用额度
    public String usedQuotaStr;     // 已用额度
    public int validDays; 			// 子卡总计有效天数
}
