/*
 * Filters a paged list query by status, area, city, merchant name and code, and a creation-time
 * range kept as strings.
 */
package com.calmeto.mops.manager.request.ruwang;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 功能描述：查询入网商家列表的请求参数
 */
public class RuwangQueryParam extends BaseParam{

    public String status;
    public String area;
    public String mchntName;
    public String mchntCode;
    public String city;
    public String startCreateTime;
    public String endCreateTime;
    /**
     * Both paging values are plain ints, so an unset one is 0.
     */
    public int pageSize;
    public int pageNo;

}
