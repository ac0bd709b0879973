package com.calmeto.mops.manager.request.msg;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * @desc: 消息列表接口request
 */
public class MsgParam extends BaseParam {

    public String msgType;           /*Y  消息类型：Local 本地消息，Push 推送消息*/
    public String msgTypeNo;         /*N  消息类型编号 0表示所有*/
    /**
     * Pages start at 1 and pageSize is capped at 20; msgTypeNo 0 means all types.
     */
    public int pageNo;               /*Y  页码（从1开始）*/
    public int pageSize;             /*Y  页面消息数，最大不能超过20*/

}
