package com.calmeto.mops.manager.response.integral;

import java.io.Serializable;

public class IntegralBean implements Serializable {

    /**
     * Counts and points arrive as text, so parse them before doing arithmetic.
     */
    public String allCount;//总次数

    public String allPoint;//总积分

    public String count;//收银员签到次数

    public String mchntNm;//商户名称

    public String point;//服务点积分

    public String status;//积分状态（待使用 已使用 部分使用）
}
