package com.calmeto.mops.manager.config;

import com.calmeto.mops.common.ApiUrlConfig;

/**
 * 服务器地址常量
 */
public final class UrlConfig {
    /** Service Base URL */
    public static final String baseUrl = ApiUrlConfig.getInstance().apiBaseUrl;
    /** Blob URL with separator */
    public static final String baseUrlWithSeparator = ApiUrlConfig.getInstance().blobUrl + "&";
    /** Support URL */
    public static final String supportUrl = ApiUrlConfig.getInstance().supportUrl;
    /** Blob URL with token-id query parameter */
    public static final String tokenIdQueryPrefix = baseUrlWithSeparator + "token-id=";
    /** 修改用户资料 */
    public static String modifyUserPath = "user/modify";

}
