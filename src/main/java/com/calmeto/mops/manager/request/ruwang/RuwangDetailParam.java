/*
 * Selects one record by numeric id; an unset id reads as 0.
 */
package com.calmeto.mops.manager.request.ruwang;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 功能描述： 商家入网详情请求参数
 */
public class RuwangDetailParam extends BaseParam {
    public int id;
}
