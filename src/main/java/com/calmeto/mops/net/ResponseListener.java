/*
 * Callback contract receiving either a parsed BaseResp or a failure code and message per request.
 */
package com.calmeto.mops.net;

import com.calmeto.mops.manager.model.base.BaseResp;

/**
 * <pre>
 * 请求响应处理回调类
 * </pre>
 */
public interface ResponseListener {

    void onSuccess(int requestId, BaseResp response);

    void onFailure(int requestId, String resCode, String errMsg);

}
