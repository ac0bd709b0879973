/*
 * Keeps pending transaction acknowledgements in the txnConfirm table and resends them on a
 * background thread. addConfirm inserts a row with retry count 0. start, only when the network is
 * connected, interrupts any previous worker and starts a new RetryTask. The task sends each stored
 * txnId as a GET to txn/acknowledgeTxn, deletes the row on success, or raises its retry count and
 * update time on failure. It then reloads the table and sleeps 20 seconds between passes until the
 * table is empty.
 */
package com.calmeto.mops.net.service;

import android.content.ContentValues;
import android.content.Context;

import com.yolanda.nohttp.RequestMethod;
import com.calmeto.mops.util.AppInitializer;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.txn.db.TxnConfirmDao;
import com.calmeto.mops.txn.model.TxnConfirmRecord;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易确认的处理 
 * 包括对交易确认的 保存和删除  以及在后台线程中重新提交交易确认。
 * 
 */
public final class TxnConfirmer {

  TxnConfirmDao confirmDao;
  TxnService baseService;
  
  private static TxnConfirmer instance;
  private Context context;
  
  public static TxnConfirmer getInstance(Context context) {
    if(instance==null){
      instance=new TxnConfirmer();
    }
    // Each field is filled only while it is still null, so the first context given is the one
    // kept.
    if(instance.confirmDao==null){
      instance.confirmDao=new TxnConfirmDao(context);
    }
    if(instance.baseService==null){
      instance.baseService=new TxnService();
    }
    if(instance.context==null){
      instance.context=context;
    }
    return instance;
  }
  
  //构建 添加确认交易 接口
  public final void addConfirm(String txnid){
    if(!StringUtil.isEmpty(txnid)){
      TxnConfirmRecord rec =new TxnConfirmRecord();
      String createTime=DateUtil.formatDate("yyyyMMddHHmmss",
          new Date().getTime());
      rec.createTime=createTime;
      rec.txnId=txnid;
      rec.retryCount=0;
      TxnConfirmDao dao = confirmDao;
      ContentValues values = new ContentValues();
      values.put("txnId", rec.txnId);
      values.put("retryCount", rec.retryCount);
      // updateTime is null for a new record; it is set only after a failed attempt.
      values.put("updateTime", rec.updateTime);
      values.put("createTime", rec.createTime);
      dao.db.insert("txnConfirm", null, values);
    }
    
  }

  private Thread worker = null;
  public final class RetryTask implements Runnable {

    @Override
    public final void run() {
      try {
        List<TxnConfirmRecord> confirmList = confirmDao
            .queryConfirms();
        while (true) {
          for (TxnConfirmRecord record : confirmList) {
            try {
              // Records over 10 retries are deleted without being sent, so a record that keeps
              // failing is tried 11 times, at counts 0 through 10.
              if (record.retryCount > 10) {
                confirmDao.deleteConfirm(record);
                continue;
              }

              TxnService service = baseService;
              String txnId = record.txnId;
              Map<String, String> map = new HashMap<>();
              map.put("txnId", txnId);
              // A false isSuceed throws here, and a null reply throws too; both reach the catch
              // that counts a failure.
              if (!service.execute(TxnService.createRawJsonRequest(
                  "txn/acknowledgeTxn", JsonUtils.toJson(map)), RequestMethod.GET).isSuceed) {
                throw new Exception();
              }
              confirmDao.deleteConfirm(record);
            } catch (Exception e1) {
              Logger.error(getClass(), "txnConfirm Exception"
                  +record.txnId, e1);
              String updAteTime=DateUtil.formatDate("yyyyMMddHHmmss",
                  new Date().getTime());
              record.updateTime=updAteTime;
              record.retryCount+=1;
              ContentValues values = new ContentValues();
              values.put("id", record.id);
              values.put("txnId", record.txnId);
              values.put("retryCount", record.retryCount);
              values.put("updateTime", record.updateTime);
              values.put("createTime", record.createTime);
              confirmDao.db.update("txnConfirm", values, "id = ?",
                  new String[] { String.valueOf(record.id) });
            }
          }
          // Reloading here picks up records added by addConfirm during the pass.
          confirmList = confirmDao.queryConfirms();

          if (confirmList.size() <= 0) {
            return;
          }
          try {
            // An interrupt from start ends the old worker at its next sleep, since sleep throws
            // when the interrupt flag is already set.
            Thread.sleep(20 * 1000);
          } catch (InterruptedException e) {
            return;
          }
        }
      } catch (Throwable e) {
      }
    }
  }
  
  //启动 交易确认的重试线程
  public final void start() {
    // With no connection nothing starts, and an existing worker keeps running.
    if(AppInitializer.getNetworkState(context).connected){
        if (worker != null) {
          worker.interrupt();
        }
        
      worker = new Thread(new RetryTask());
      worker.start();
     }
  }

  
}
