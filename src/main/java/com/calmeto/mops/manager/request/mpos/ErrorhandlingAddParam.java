package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

import java.util.ArrayList;

public class ErrorhandlingAddParam extends BaseParam {
    /**
     * errorType takes one of the OSS-ERROR codes defined in ErrorhandlingQueryParam.
     */
    public String errorType;      //    Y    差错类型
    public String partyId;         //   Y    对接平台用户id
    public String description;     //        描述
    public String userName;        //  否  联系人
    public String txnId;           //   Y  交易号
    /**
     * The amount travels as a string, so no rounding happens in this class.
     */
    public String errorAmount;  //        金额

    public ArrayList<String> imagePaths; // 图片信息[多笔]  ["img1","img2"]
    public String subject;
}
