package com.calmeto.mops.manager.response.ruwang;

import java.io.Serializable;
import java.util.Map;

/**
 * Description: 入网-根据商户编号获取商户信息
 */
public class RuWangGetBaseDict implements Serializable {
    /**
     * 地区字典
     */
    public Map<String, String> area;

    /**
     * MCC字典
     */
    public Map<String, String> mcc;

    /**
     * 商户类型字典
     */
    public Map<String, String> type;


    /**
     * 商户Id
     */
    public String openPartyId;
    /**
     * 商户名称
     */
    public String openPartyName;
    /**
     * 商户编号
     */
    public String openPartyNo;



}
