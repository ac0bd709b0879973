/*
 * Builds a purchase request from a TxnRequest, records it in the exception table before sending,
 * posts it to txn/purchase and passes the reply to onResult. onResult fills the session and picks
 * one callback. onRetry queries txn/getPurchase with the stored request after a 2-second pause,
 * and onTimeout feeds a built LTXN.068 result into onResult. request.state lets only the first
 * result per request reach the callback; later results and retries are dropped.
 */
package com.calmeto.mops.txn.purchase;

import android.accounts.NetworkErrorException;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.yolanda.nohttp.RequestMethod;
import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.util.Base64Utils;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.TxnObjectFactory;
import com.calmeto.mops.txn.handler.TxnCallback;
import com.calmeto.mops.txn.db.ExceptionPayTxnDao;
import com.calmeto.mops.txn.model.ExceptionTxnInfo;
import com.calmeto.mops.txn.model.TxnDetail;
import com.calmeto.mops.txn.model.TxnRequest;
import com.calmeto.mops.pay.txn.model.PurchaseRequest;
import com.calmeto.mops.pay.txn.model.SettlementResponse;
import com.calmeto.mops.pay.txn.model.TxnResponseBase;
import com.calmeto.mops.core.txn.processor.TxnProcessor;
import com.calmeto.mops.net.service.ExceptionTxnStore;
import com.calmeto.mops.net.service.TxnService;
import com.calmeto.mops.txn.util.TraceNoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 消费业务回调处理
 */
public final class PurchaseTxnHandler extends TxnProcessor {
  public PurchaseTxnHandler(Context context) {
    super(context);
  }

  @Override
  public final void send(TxnRequest request, TxnCallback callback) {
    Logger.log(getClass(), "txn start");
    request.timestamp = System.currentTimeMillis();

    final TxnRequest finalRequest = request;
    final TxnCallback finalCallback = callback;
    try {
      Logger.log(getClass(), "start createTxn");
      // The factory fills the request from the TxnRequest, and the assignments below overwrite
      // some of its fields.
      final PurchaseRequest purchaseRequest =
          TxnObjectFactory.create(PurchaseRequest.class, request);
      
      // t0PurchaseFlag is copied into extraParams, creating the map if it is absent.
      if (request.extras!=null && request.extras.get("t0PurchaseFlag")!=null) {
        String t0PurchaseFlag = request.extras.get("t0PurchaseFlag");
        if (purchaseRequest.extraParams==null) {
          purchaseRequest.extraParams = new LinkedHashMap<>();        
        }
        purchaseRequest.extraParams.put("t0PurchaseFlag", t0PurchaseFlag);
      }
      
      
      purchaseRequest.settleAmount = request.amount;
      purchaseRequest.referenceNo = "CNY";
      purchaseRequest.merchantNo = "01010201";
      purchaseRequest.timestamp = new Date().getTime();
      // The trace number is read and then advanced, so the next transaction gets a new one; it is
      // also stored on the request.
      purchaseRequest.operatorNo = TraceNoUtil.getTraceNo(context);
      TraceNoUtil.incrementTraceNo(context);
      request.setTraceNo(purchaseRequest.operatorNo);

      request.setCardNo(DateUtil.formatDate(DateUtil.COMPACT_DATETIME_FORMAT,
          purchaseRequest.timestamp));
      purchaseRequest.terminalNo = request.ksn;

      if (request.cardResult.data != null) {
        purchaseRequest.pinBlock = request.cardResult.data;
        purchaseRequest.macData = Base64Utils.convert(request.cardResult.text);
        purchaseRequest.pinKsn = "1";
      }
      
      if (request.cardResult != null) {
        purchaseRequest.sessionId = request.cardResult.name;
        String track = request.cardResult.code;
        if (track != null) {
          purchaseRequest.transAmount = track;
          if (request.online && request.pinInfo != null) {
            purchaseRequest.pan = request.pinInfo.pan;
          } else {
            // Offline, the track holds the PAN followed by the processing code. For example, with
            // index 16 and length 6, pan = track[0,16) and processingCode = track[16,22). A track
            // shorter than that makes substring throw, which the outer catch sends to onTxnError.
            int length = track.length();
            int panLength = request.cardResult.index;
            int codeLength = request.cardResult.length;
            if (length > 0 && panLength > 0)
              purchaseRequest.pan = track.substring(0, panLength);
            if (length > 0 && panLength > 0&& codeLength > 0)
              purchaseRequest.processingCode =
                  track.substring(panLength, panLength + codeLength);
          }
          purchaseRequest.merchId = request.cardResult.text;
        }
      }

      TraceNoUtil.attachIcData(request.pinInfo, purchaseRequest);
      if (request.online) {
        // The online path reads pinInfo.track2 directly, so a null pinInfo throws and goes to
        // onTxnError.
        purchaseRequest.traceNo = request.pinInfo.track2;
      }
      setMac(request.terminalNo, purchaseRequest);

      Logger.log(getClass(), "end createTxn");

      // The built request is kept on request.txnType so that onRetry can send it again.
      request.txnType = purchaseRequest;

      // Detail lines are added in a fixed order: 0.1 if a PIN is required, 0.0 if signed, then 0.2
      // and 0.3 always.
      List<String> additionalLines = new ArrayList<String>();
      if (request.pinRequired)
        additionalLines.add("0.1");
      if (request.signed)
        additionalLines.add("0.0");
      additionalLines.add("0.2");
      additionalLines.add("0.3");
      purchaseRequest.detailLines = additionalLines;

      // 将交易请求信息保存到异常交易表
      final ExceptionTxnStore store = txnDao;
      final ExceptionTxnInfo info = toRecord(purchaseRequest, request);
      info.icJson = 
          ExceptionTxnStore.gson.toJson(request.pinInfo);
      Logger.log(store.getClass(), "ExceptionPayTxnInfo   insert"
          +info.termTraceNo+info.termTxnTime);
      // trackAll and termTraceNo are overwritten from the built request.
      if (purchaseRequest!=null 
          && purchaseRequest instanceof PurchaseRequest) {
        PurchaseRequest p = (PurchaseRequest)purchaseRequest;
        info.trackAll = p.transAmount;
        info.termTraceNo = p.operatorNo;
      }
      info.status = "0";
      ExceptionPayTxnDao dbHelper = store.dbHelper;
      ContentValues values = new ContentValues();
      values.put("signIdUnderType", info.signIdUnderType);
      values.put("status", info.status);
      values.put("userName", info.userName);
      values.put("termTxnTime", info.termTxnTime);
      values.put("txnAmt", info.txnAmt);
      values.put("termTraceNo", info.termTraceNo);
      values.put("ksn", info.ksn);
      values.put("trackAll", info.trackAll);
      values.put("icJson", info.icJson);
      dbHelper.db.insert("exceptionPayTxnInfo", null, values);
      // 向后台提交消费请求
      try {
        TxnService service = txnService;
        BaseResp resp = service.execute(
            service.createRequest("txn/purchase", purchaseRequest), RequestMethod.POST);
        // A missing reply or missing code becomes a NetworkErrorException, which handleException
        // takes.
        if (resp == null || resp.code == null) {
          throw new NetworkErrorException();
        }
        TxnResponseBase result;
        // On a failure reply only code and errMsg are copied into an empty SettlementResponse; on
        // success the data is parsed.
        if (!resp.isSuceed) {
          result = new SettlementResponse();
          result.code = resp.code;
          result.errMsg = resp.errMsg;
        } else {
          result = (SettlementResponse) TxnService.parseResponse(resp,
              SettlementResponse.class);
        }
        onResult(result, finalRequest, finalCallback, null);
      } catch (Exception e) {
        // This catch covers only the network stage; errors while building the request go to
        // onTxnError below.
        handleException(e, finalRequest, finalCallback);
      }

    } catch (Exception e) {
      onTxnError(finalRequest, finalCallback, e);
    }

  }

  @Override
  public final synchronized void onResult(TxnResponseBase result, 
      final TxnRequest request, final TxnCallback callback, String errorMsg) {
    // synchronized together with the state flag lets only the first caller through; if a timeout
    // and a reply arrive together, whichever enters first sets state to 1.
    if (request.state == 1)
      return;
    request.state = 1;

    // A non-empty errorMsg goes straight to onFailure, with the message placed in session.ksn.
    if (StringUtil.isNotEmpty(errorMsg)) {
      request.session.ksn = errorMsg;
      callback.onFailure(request.session);
      return;
    }
    
    SettlementResponse editedResult;
    if (result == null) {
      editedResult = new SettlementResponse();
    } else {
      editedResult = (SettlementResponse) result;
    }
    String msg = getString(R.string.com_txn_syserr);
    String defaultFailureCode = "TXN.002";

    // A missing code becomes TXN.002 with the system-error text, and an empty message also gets
    // that text.
    if (editedResult.code == null) {
      editedResult.errMsg = msg;
      editedResult.code = defaultFailureCode;
    }
    if (StringUtil.isEmpty(editedResult.errMsg))
      editedResult.errMsg = msg;
    request.session.authHolder=editedResult;
    // LTXN.068, which onTimeout also sets, calls onNetworkError after copying the merchant name
    // and request.cardNo; errors while copying are ignored.
    if (editedResult.code.equals("LTXN.068")) {
      try{
        request.session.authHolder.merchantName = request.merchantName;
        request.session.emvData = request.cardNo;
      }catch(Exception ex) {      
      }
      callback.onNetworkError(request.session);
      return;
    }

    TxnDetail session = request.session;
    session.cardNo = editedResult.cardNo;
    // Both dates are built from millisecond values in the reply's startTime and batchTotal.
    session.startTime = new Date(editedResult.startTime);
    session.endTime = new Date(editedResult.batchTotal);
    session.txnId = editedResult.txnId;
    session.terminal = request.pinInfo;
    session.reversed = request.online;
    session.terminal = extractCard(editedResult, request);
    session.emvData = request.cardNo;

    copyResult(editedResult, request);
    // TXN.000 handles the details and calls onPrintReceipt; every other code first saves the txnId
    // through saveSession.
    if (editedResult.code.equals("TXN.000")) {
      handleDetails(editedResult.details, request);

      request.session.ksn = editedResult.errMsg;
      callback.onPrintReceipt(request);
    } else {
      saveSession(editedResult.txnId);
      if (editedResult.code.equals("TXN.013")) {
        // For TXN.013 the attempts count up. With retryCount 0 the message shows 2 and the count
        // becomes 1; with 1 it shows 1 and the count becomes 2. With 2 the three-errors message is
        // used, the count resets to 0 and onFailure is called.
        if (request.retryCount == 2) {
          session.retryCount = 0;
          session.ksn = getString(R.string.com_txn_pinerror_three_str);
          callback.onFailure(session);
        } else {
          session.retryCount = request.retryCount + 1;
          session.ksn =
              getString(R.string.com_txn_pin_error1_str) + 
              (2 - request.retryCount) + 
              getString(R.string.com_txn_pin_error2_str);

          request.session.ksn = session.ksn;
          callback.onPinError(request.session);
        }
      } else {
        request.session.ksn = editedResult.errMsg;
        callback.onFailure(request.session);
      }
    }
  }

  @Override
  public final void onRetry(TxnRequest request, final TxnCallback callback) {
    // A request that already has a result is not retried.
    if (request.state == 1)
      return;

    try {
      // An interrupt during the pause is ignored, and the retry goes ahead.
      Thread.sleep(2000);
    } catch (InterruptedException e) {
    }

    Log.i(getClass().getName(), "txn reEntry");
    final TxnRequest finalRequest = request;
    final TxnCallback finalCallback = callback;
    try {
      TxnService service = txnService;
      // txnType holds the PurchaseRequest that send stored, so the same request is queried again.
      BaseResp resp = service.execute(service.createRequest("txn/getPurchase",
          (PurchaseRequest) request.txnType), RequestMethod.POST);
      if (resp == null || resp.code == null) {
        throw new NetworkErrorException();
      }
      TxnResponseBase result;
      if (!resp.isSuceed) {
        result = new SettlementResponse();
        result.code = resp.code;
        result.errMsg = resp.errMsg;
      } else {
        result = (SettlementResponse) TxnService.parseResponse(resp,
            SettlementResponse.class);
      }
      onResult(result, finalRequest, finalCallback, null);
    } catch (Exception e) {
      handleException(e, finalRequest, finalCallback);
    }

  }

  @Override
  public final void onTimeout(TxnRequest request, TxnCallback callback) {
    Logger.log(getClass(), "txn timeout");
    SettlementResponse result = new SettlementResponse();
    // This code sends the request to onNetworkError inside onResult, unless a result was already
    // delivered.
    result.code = "LTXN.068";
    onResult(result, request, callback, null);
  }
}
