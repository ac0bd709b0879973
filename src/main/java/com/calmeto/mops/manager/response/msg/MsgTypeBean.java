package com.calmeto.mops.manager.response.msg;

import java.io.Serializable;

/**
 * Summary row for one message category. Only count is numeric, so the code fields compare as text,
 * not numbers.
 */
public class MsgTypeBean implements Serializable {
    public String msgId;    //消息分类ID
    public String msgTypeNo;    //消息类型编号
    public String type;     //消息类型（0系统消息，1违章查缴）
    public String logoUrl;  //logo地址
    public String time;     //消息发送时间
    public String title;    //消息标题
    public int count;     	//显示红点数量
    public String msgTypeName;//消息类型名称(成功生成车主小兵、电子驾驶证等服务)
	public String hasReadLogoUrl;//logo地址, 消息已读时显示
}
