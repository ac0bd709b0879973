/*
 * Response envelope with public fields for a success flag, error code, error message, untyped
 * payload and token-expiry flag.
 */
package com.calmeto.mops.manager.model.base;

import java.io.Serializable;

public class BaseResp implements Serializable {

    public boolean isSuceed;// 是否成功
    public String code;// 错误码
    public String errMsg;// 错误信息
    public Object data;// 业务数据

    public boolean isTokenMiss=false;//token失效重登录
}
