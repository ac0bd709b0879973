package com.calmeto.mops.manager.api;

import cn.jpush.android.api.JPushInterface;

import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.user.HeaderParam;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ObjectUtils;

import java.util.ArrayList;

/**
 * Request Factory
 */
public class BaseRequestFactory {

    /**
     * Create a HTTP request
     * 
     * @param url Path relative to the base URL
     * @param param Service Parameter
     * @return Request
     */
    public BaseRequest createRequest(String url, BaseParam param) {
        // The Authorization header is added only when the session holds a token id. Without one,
        // the request goes out with no header.
        BaseRequest request = new BaseRequest();
        if (!ObjectUtils.isEmpty(UserSession.getInstance().getTokenId())) {
            HeaderParam headers = new HeaderParam();
            try {
                // The push registration id is optional. Any failure leaves channelId unset, and
                // the token is still sent.
                headers.setChannelId(JPushInterface.getRegistrationID(MyApplication.getInstance()));
            } catch (Exception e) {
                // 取不到推送注册ID时不带channelId
            }
            headers.setTokenId(UserSession.getInstance().getTokenId());
            // The header value is the JSON form of HeaderParam, not a bare token.
            request.addHeader("Authorization", JsonUtils.toJson(headers));
        }
        // Plain concatenation with no separator added, for example baseUrl + "bin/parse".
        request.setUrl(UrlConfig.baseUrl + url);
        request.setJson(JsonUtils.toJson(param));
        return request;
    }

    /**
     * Create a HTTP request with direct JSON
     * 
     * @param url Path relative to the base URL
     * @param jsonObject Service Parameter
     * @return Request
     */
    public static BaseRequest createRawJsonRequest(String url, String jsonObject) {
        BaseRequest request = new BaseRequest();
        // Unlike createRequest, the header here carries only the token id and no channelId.
        if (!ObjectUtils.isEmpty(UserSession.getInstance().getTokenId())) {
            HeaderParam headers = new HeaderParam();
            headers.setTokenId(UserSession.getInstance().getTokenId());
            request.addHeader("Authorization", JsonUtils.toJson(headers));
        }
        request.setUrl(UrlConfig.baseUrl + url);
        request.setJson(jsonObject);
        return request;
    }

    /**
     * Create a HTTP authorized request
     * 
     * @param url Path relative to the base URL
     * @param param Service Parameter
     * @param headers Headers
     * @return Request
     */
    public static BaseRequest createAuthorizedRequest(String url, BaseParam param, HeaderParam headers) {
            BaseRequest request = new BaseRequest();
            // The header comes only from the caller's headers. The session token is not consulted.
            request.addHeader("Authorization", JsonUtils.toJson(headers));
            request.setUrl(UrlConfig.baseUrl + url);
            request.setJson(JsonUtils.toJson(param));
            return request;
    }

    /**
     * Parse the HTTP response
     * 
     * @param resp Response
     * @param clazz Type
     * @param <T> T
     * @return <T> Object
     */
    public static <T> T parseResponse(BaseResp resp, Class<T> clazz) {
        // Returns null when either the response or its data is empty, so callers must check for
        // null.
        if (ObjectUtils.isEmpty(resp) || ObjectUtils.isEmpty(resp.data)) {
            return null;
        }
        // data is turned back into text with toString and then parsed into clazz.
        return JsonUtils.fromJson(resp.data.toString(), clazz);
    }

    /**
     * Parse the HTTP response as ArrayList
     * 
     * @param resp Response
     * @param clazz Type
     * @param <T> T
     * @return <T> Object
     */
    public static <T> ArrayList<T> parseResponseList(BaseResp resp, Class<T> clazz) {
        if (ObjectUtils.isEmpty(resp) || ObjectUtils.isEmpty(resp.data)) {
            return null;
        }
        // Follows the same null rule as parseResponse, but parses a list of clazz.
        return JsonUtils.fromJsonList(resp.data.toString(), clazz);
    }

}
