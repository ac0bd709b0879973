package com.calmeto.mops.manager.request.msg;

import com.calmeto.mops.manager.request.BaseParam;

public class MsgResParam extends BaseParam {

    /**
     * A message is identified by msgId together with its Local or Push type.
     */
    public int msgId;                /*Y  消息唯一标识*/
    public String msgType;           /*Y  消息类型：Local 本地消息，Push 推送消息*/

}
