/*
 * Request carrying only an int id; an id that is never set reads as 0.
 */
package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 入网item详情请求参数
 */
public class RuwangDetailParam extends BaseParam {
    public int         id;            //要查询的item ID
}
