/*
 * Sends a BaseRequest synchronously through NoHttp and turns the JSON reply into a BaseResp. GET
 * turns the request JSON into a map of parameters on a JSONObject request, while other methods
 * send the JSON as the body through JsonResponseParser. Both paths copy non-empty headers, set an
 * SSL socket factory from SslUtil, and use 30-second connect and read timeouts. After parsing, the
 * reply code sets the success or token-missing flag that callers read.
 */
package com.calmeto.mops.net.service;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.net.JsonResponseParser;
import com.calmeto.mops.net.SslUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * 描述信息：
 * 执行网络请求并解析响应
 * 拼接请求头 记录参数
 */
public class HttpService extends BaseRequestFactory {

  
  /**
   * Shared with subclasses; FileUploader uses it to read and write its stored list.
   */
  protected static Gson gson = new GsonBuilder()
      .setDateFormat("yyyyMMddHHmmss").create(); 
  
  // 批量添加请求头 并记录日志数据
  private void addHeaders(Map<String, String> headers, Request<JSONObject> http) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
          String key = entry.getKey();
          String value = entry.getValue();
          // Headers with an empty key or an empty value are skipped.
          if (!ObjectUtils.isEmpty(key) && !ObjectUtils.isEmpty(value)) {
            Logger.log(getClass(), "add header:" + key);
              http.addHeader(key, value);
          }
      }
      // Empties the map it was given after copying.
      headers.clear();
  }
  
  
  // 记录请求参数
  private void logParams(Map<String, String> params) {

      for (Map.Entry<String, String> entry : params.entrySet()) {
          String key = entry.getKey();
          String value = entry.getValue();
          Logger.log( getClass(), "param:" + key + "    " + value);
      }
  }
  
  private void addJsonHeaders(TreeMap<String, String> headers, JsonResponseParser http) {
    for (Map.Entry<String, String> entry : headers.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        if (!ObjectUtils.isEmpty(key) && !ObjectUtils.isEmpty(value)) {
          Logger.log( getClass(), "add header:" + key);
            http.addHeader(key, value);
        }
    }
    headers.clear();
  }
  
  
  // 执行网络请求 并返回结果
  public final BaseResp execute(BaseRequest request,final RequestMethod method)
      throws Exception {
    Logger.log( getClass(), "url:" + request.getUrl());
    Response<?> resp = null;
    Logger.log( getClass(), "request:" + request.getJson());

    if (method == RequestMethod.GET) {
      // When the JSON cannot be mapped, parms is null and the request is sent without parameters.
      HashMap<String, String> parms = JsonUtils.toMap(request.getJson());
      if (null != parms) {
        logParams(parms);
     }
     Request<JSONObject> http = NoHttp.createJsonObjectRequest(request.getUrl(),
             method);
     if (null != parms)
       http.add(parms);
     if (!request.getHeaders().isEmpty()) {
       addHeaders(request.getHeaders(), http);
     }
     http.setSSLSocketFactory(SslUtil.createSslContext().getSocketFactory());
     http.setConnectTimeout(30 * 1000);
     http.setReadTimeout(30 * 1000);
     // Both branches block the calling thread until the reply arrives, because they use
     // startRequestSync.
     resp = NoHttp.startRequestSync(http);
    } else {
     JsonResponseParser http =
             new JsonResponseParser(request.getUrl(), method);
     if (!request.getHeaders().isEmpty()) {
       addJsonHeaders(request.getHeaders(), http);
     }
     http.setRequestBody(request.getJson());
     final SSLSocketFactory sslFact = SslUtil.createSslContext().getSocketFactory();
     http.setSSLSocketFactory(sslFact);
     http.setConnectTimeout(30 * 1000);
     http.setReadTimeout(30 * 1000);
     resp = NoHttp.startRequestSync(http);
    }
    // A transport error recorded on the response is rethrown as is, so callers see it as an
    // exception.
    if (resp != null && resp.getException() != null) {
      throw resp.getException();
    }
    BaseResp baseResp = null;
    if (!ObjectUtils.isEmpty(resp)
            && !ObjectUtils.isEmpty(resp.get())) {
      String respStr = resp.get().toString();
      Logger.log( getClass(), "url:" + request.getUrl()
               + "  response：" + respStr);
      // When the response or its body is empty, baseResp stays null and null is returned.
      baseResp = JsonUtils.fromJson(respStr, BaseResp.class);
    }
    // 进行业务返回码提前处理
    if (baseResp!=null&&baseResp.code!=null) {
      String code = baseResp.code;
      // Code "0000" marks success, and "GW.301" sets isTokenMiss with a re-login message. Any
      // other code leaves both flags false and keeps the server's errMsg.
      if (code.equalsIgnoreCase("0000") || code == "0000") {
        baseResp.isSuceed = true;
      } else if (code.equalsIgnoreCase("GW.301") || code == "GW.301") {
        baseResp.isTokenMiss = true;
        baseResp.errMsg = "请重新登录";
      }
    }

    return baseResp;
  }
}
