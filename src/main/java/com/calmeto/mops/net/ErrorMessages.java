package com.calmeto.mops.net;

/**
 * 自定义一些异常信息
 * 
 */
public final class ErrorMessages {

    /**
     * 客户端请求出错
     */
    public static String clientErrorMsg = "客户端请求出错";
    /**
     * 服务异常
     */
    public static String serviceErrorMsg = "服务异常，请稍候再试";

    /**
     * 请求超时
     */
    public static String timeoutErrorMsg = "请求超时，网络不好或者服务器不稳定";

    /**
     * 服务异常
     */
    public static String serviceBusyMsg = "服务异常，请稍候再试";

    /**
     * 未知错误
     */
    public static String unknownErrorMsg = "未知错误";

}
