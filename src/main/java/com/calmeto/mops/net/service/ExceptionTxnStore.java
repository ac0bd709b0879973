/*
 * Looks up and deletes rows of the exceptionPayTxnInfo table, keyed by terminal trace number and
 * terminal transaction time, through one shared ExceptionPayTxnDao. remove first calls query to
 * find the matching row, then deletes that row by its id.
 */
package com.calmeto.mops.net.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.txn.db.ExceptionPayTxnDao;
import com.calmeto.mops.txn.model.ExceptionTxnInfo;

import java.util.List;

/**
 * 异常交易的管理 
 * 包含对异常交易的移除以及 查询异常交易
 */
public final class ExceptionTxnStore {
  
  private static ExceptionTxnStore instance; 
  
  public static ExceptionTxnStore getInstance(Context context){
    // The DAO is built only on the first call, from that call's context; contexts passed on later
    // calls are ignored.
    if(instance==null){
      instance = new ExceptionTxnStore();
      instance.dbHelper = new ExceptionPayTxnDao(context);
    }
    return instance;
  }
  
  //移除异常交易 接口
  public final void remove(String termTraceNo,
      String termTxnTime){
    if(StringUtil.isEmpty(termTraceNo)
        ||StringUtil.isEmpty(termTxnTime))
      return;
    List<ExceptionTxnInfo> infos = query( termTraceNo, termTxnTime);
    if(infos.size()>0){
      // Only the first matching row is deleted; any further rows with the same trace number and
      // time stay in the table.
      ExceptionTxnInfo ini = infos.get(0);
      Logger.log(getClass(),"ExceptionPayTxnInfo   remove"
              +ini.termTraceNo+ini.termTxnTime);
      dbHelper.db.delete("exceptionPayTxnInfo","id" 
          + " = ?", new String[] { String.valueOf
              (ini.id) });

    }
  }
  
  public static Gson gson = 
      new GsonBuilder()
      .setDateFormat("yyyyMMddHHmmss").create(); 
  
  public ExceptionPayTxnDao dbHelper;
  
  //查询异常交易 接口
  public final List<ExceptionTxnInfo> query(String termTraceNo,
      String termTxnTime){
    // Returns null rather than an empty list when either key is blank, so callers must check for
    // null.
    if(StringUtil.isEmpty(termTraceNo)
        ||StringUtil.isEmpty(termTxnTime))
      return null;
    String whereClause = "termTraceNo =?  and termTxnTime =? ";
    String[] whereArgs = new String[] {termTraceNo,termTxnTime};
    return dbHelper.queryRecords(whereClause, whereArgs);
 
  }


}
