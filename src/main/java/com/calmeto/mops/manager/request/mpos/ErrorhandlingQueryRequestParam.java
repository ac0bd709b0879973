/*
 * Carries a record id, status, reply content and user name as public strings, plus a list of image
 * paths.
 */
package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

import java.util.ArrayList;

public class ErrorhandlingQueryRequestParam extends BaseParam {

    public static final String ERROR_TYPE_QUERY = "OSS-ERROR-Q"; //查询
    public static final String ERROR_TYPE_DIAO_DAN = "OSS-ERROR-A"; //调单
    public static final String ERROR_TYPE_TUI_DAN = "OSS-ERROR-C"; //退单
    public static final String ERROR_TYPE_TUI_HUO = "OSS-ERROR-R"; //退货

    /**
     * Status codes are digit strings matching the String status field, so compare them with equals
     * rather than ==.
     */
    public static final String HANDLING_STATUS_AUDIT = "0"; //审核
    public static final String HANDLING_STATUS_PASS = "1"; //通过
    public static final String HANDLING_STATUS_REFUSE = "2"; //拒绝
    public static final String HANDLING_STATUS_PENDING = "3"; //待处理

    public String id;
    public String status;
    public String replyContent;
    public String userName;
    /**
     * No initializer, so the list is null until a caller assigns one.
     */
    public ArrayList<String> imagePaths;
}
