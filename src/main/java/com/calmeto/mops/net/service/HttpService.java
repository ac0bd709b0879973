package com.calmeto.mops.net.service;

import com.c.a.aa;
import com.c.a.s;
import com.c.a.w;
import com.c.a.y;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calmeto.mops.manager.d.BaseRequestFactory;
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

  
  protected static Gson gson = new GsonBuilder()
      .setDateFormat("yyyyMMddHHmmss").create(); 
  
  // 批量添加请求头 并记录日志数据
  private void addHeaders(Map<String, String> headers, w<JSONObject> http) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
          String key = entry.getKey();
          String value = entry.getValue();
          if (!ObjectUtils.isEmpty((Object) key) && !ObjectUtils.isEmpty((Object) value)) {
            Logger.log(getClass(), "add header:" + key);
              http.b(key, value);
          }
      }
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
        if (!ObjectUtils.isEmpty((Object) key) && !ObjectUtils.isEmpty((Object) value)) {
          Logger.log( getClass(), "add header:" + key);
            http.b(key, value);
        }
    }
    headers.clear();
  }
  
  
  // 执行网络请求 并返回结果
  public final BaseResp execute(BaseRequest request,final y method)
      throws Exception {
    Logger.log( getClass(), "url:" + request.getUrl());
    aa resp = null;
    Logger.log( getClass(), "request:" + request.getJson());

    if (method == y.GET) {
      HashMap<String, String> parms = JsonUtils.toMap(request.getJson());
      if (null != parms) {
        logParams(parms);
     }
     w<JSONObject> http = s.b(request.getUrl(),
             method);
     if (null != parms)
       http.a(parms);
     if (!request.getHeaders().isEmpty()) {
       addHeaders(request.getHeaders(), http);
     }
     http.a(SslUtil.createSslContext().getSocketFactory());
     http.a(30 * 1000);
     http.b(30 * 1000);
     resp = s.a(http);
    } else {
     JsonResponseParser http =
             new JsonResponseParser(request.getUrl(), method);
     if (!request.getHeaders().isEmpty()) {
       addJsonHeaders(request.getHeaders(), http);
     }
     http.b(request.getJson());
     final SSLSocketFactory sslFact = SslUtil.createSslContext().getSocketFactory();
     http.socketFactory=sslFact;
     http.connectTimeout=30 * 1000;
     http.readTimeout=30 * 1000;
     resp = s.a(http);
    }
    if (resp != null && resp.d() != null) {
      throw resp.d();
    }
    BaseResp baseResp = null;
    if (!ObjectUtils.isEmpty(resp)
            && !ObjectUtils.isEmpty(resp.c())) {
      String respStr = resp.c().toString();
      Logger.log( getClass(), "url:" + request.getUrl()
               + "  response：" + respStr);
      baseResp = JsonUtils.fromJson(respStr, BaseResp.class);
    }
    // 进行业务返回码提前处理
    if (baseResp!=null&&baseResp.code!=null) {
      String code = baseResp.code;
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
