package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 入网查询的请求参数
 */
public class RuwangQueryParam extends BaseParam {
    public String        startCreateTime;//开始提交时间
    public String        endCreateTime;  //结束提交时间
    public String        mchntName;      //商户名称
    public String        mchntCode;      //商户code
    public String        city;           //城市
    public String        status;         //状态
    /**
     * Page number and size are primitive ints, so an unset value is 0 and cannot be told apart
     * from an explicit 0.
     */
    public int           pageNo;         //分页信息 页码
    public int           pageSize;       //分页信息 请求列表个数
}
