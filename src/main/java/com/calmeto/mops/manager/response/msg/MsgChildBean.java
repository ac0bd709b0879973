package com.calmeto.mops.manager.response.msg;

import java.io.Serializable;

/**
 * One message entry. The fields are public and have no accessors. msgId is an int, while the type
 * codes are strings.
 */
public class MsgChildBean implements Serializable {
	public String title;        //消息标题
	public String logoUrl;      //显示logo的地址
	public String content;      //消息内容
	public String startTime;    //发送时间
	public String readFlag;     //未读标识，0未读，1已读
    public int msgId;           // 该条消息的ID
    public String msgType;      //消息类型 ：0 系统消息/1 违章查缴
    public String msgTypeNo;      //消息类型 1领取小兵等
    public String linkUrl;      //链接地址 若有
}
