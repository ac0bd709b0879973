package com.calmeto.mops.common;

/**
 * 应用常量
 */
public final class AppConstants {

    /**
     * 数据异常提示
     */
    public static String errorTextFirst = "数据异常，请稍候再试";

}
