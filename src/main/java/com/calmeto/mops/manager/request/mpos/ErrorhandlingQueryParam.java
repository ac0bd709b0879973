package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

public class ErrorhandlingQueryParam extends BaseParam {

    /**
     * Error type codes: Q query, A retrieval, C chargeback, R return; the errorType field holds
     * one of these.
     */
    public static final String ERROR_TYPE_QUERY = "OSS-ERROR-Q"; //查询
    public static final String ERROR_TYPE_DIAO_DAN = "OSS-ERROR-A"; //调单
    public static final String ERROR_TYPE_TUI_DAN = "OSS-ERROR-C"; //退单
    public static final String ERROR_TYPE_TUI_HUO = "OSS-ERROR-R"; //退货

    /**
     * Handling status codes are kept as the strings "0" to "3" to match the string status field.
     */
    public static final String HANDLING_STATUS_AUDIT = "0"; //审核
    public static final String HANDLING_STATUS_PASS = "1"; //通过
    public static final String HANDLING_STATUS_REFUSE = "2"; //拒绝
    public static final String HANDLING_STATUS_PENDING = "3"; //待处理

    public String partyId;             /* Y  对接平台分配的用户ID(userId) */
    public String userName;            /* N  POS机用户Id */
    /**
     * Dates here use yyyy-MM-dd, unlike the 14-digit yyyyMMddHHmmss times in the other mpos
     * queries.
     */
    public String beginDate;           /* N  开始时间 起始日期 yyyy-MM-dd*/
    public String endDate;             /* N  结束时间 结束日期 yyyy-MM-dd*/
    public String status;              /* N　差错处理状态*/
    public String errorType;           /* N　差错类型*/
    public int curPageNo;              /* Y  当前页码 */
    public int pageSize;               /* Y  每页条数 */

    /**
     *差错类型
     枚举-
     “查询”: OSS-ERROR-Q,
     “调单”: OSS-ERROR-A,
     “退单”: OSS-ERROR-C,
     “退货”: OSS-ERROR-R*/

}
