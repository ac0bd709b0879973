/*
 * Lazily creates one holder pairing the shared ExceptionTxnStore with its own TxnService, both
 * built on the first getInstance call.
 */
package com.calmeto.mops.net.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 描述信息： 将存储 和server 封装到一个类中
 */
public final class ServiceHolder {
  
  private static ServiceHolder instance;
  
  public static ServiceHolder getInstance(Context context) {
    if (instance == null) {
      // Later calls return the same pair whatever context they pass.
      instance = new ServiceHolder();
      instance.store = ExceptionTxnStore.getInstance(context);
      instance.service = new TxnService();
    }
    return instance;
  }
  
  private static Gson gson = new GsonBuilder()
      .setDateFormat("yyyyMMddHHmmss").create(); 
  
  public TxnService service;
  public ExceptionTxnStore store;
  
}
