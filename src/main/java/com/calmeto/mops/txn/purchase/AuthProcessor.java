/*
 * Sends a balance inquiry and reports the outcome once through the callback. send fills a
 * ReversalRequest from the card result and PIN info, stores it in request.txnType and calls
 * inquireBalance; a failure while building goes to onTxnError, a failure while sending to
 * handleException. onRetry resends the stored message after a 2 s pause, onTimeout builds a
 * failure response, and onResult's request.state guard lets only its first call reach the
 * callback.
 */
package com.calmeto.mops.txn.purchase;

import android.content.Context;
import android.util.Log;

import com.datayp.android.mpos.R;
import com.calmeto.mops.util.Base64Utils;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.txn.handler.TxnCallback;
import com.calmeto.mops.txn.model.TxnDetail;
import com.calmeto.mops.txn.model.TxnRequest;
import com.calmeto.mops.pay.txn.model.BalanceResponse;
import com.calmeto.mops.pay.txn.model.ReversalRequest;
import com.calmeto.mops.pay.txn.model.TxnResponseBase;
import com.calmeto.mops.core.txn.processor.TxnProcessor;
import com.calmeto.mops.txn.util.TraceNoUtil;

import java.util.Date;

public final class AuthProcessor extends TxnProcessor {

    public AuthProcessor(Context context) {
        super(context);
    }

    @Override
    public final void send(final TxnRequest request, TxnCallback callback) {

        // Start time for the 30 s limit in handleException; onRetry does not reset it, so retries
        // count against the same limit.
        request.timestamp = System.currentTimeMillis();

        try {
            ReversalRequest ts = new ReversalRequest();

            ts.sessionId=request.cardResult.name;

            ts.timestamp = new Date().getTime();

            ts.operatorNo = TraceNoUtil.getTraceNo(context);

            TraceNoUtil.incrementTraceNo(context);

            request.setTraceNo(ts.operatorNo);

            request.setCardNo(DateUtil.formatDate(DateUtil.COMPACT_DATETIME_FORMAT, ts.timestamp));

            String ct = request.cardResult.code;

            ts.transAmount = ct;

            // Offline, the card code is split as in buildRequest, but the second slice goes to
            // processingCode; a slicing error reaches the outer catch and onTxnError.
            if (request.online && request.pinInfo != null) {
                ts.pan = request.pinInfo.pan;
            } else {
                int length = ct.length();
                int panLength = request.cardResult.index;
                int expiryLength = request.cardResult.length;

                if (length > 0 && panLength > 0)  {
                    ts.pan = ct.substring(0, panLength);
                }

                if (length > 0 && panLength > 0 && expiryLength > 0)  {
                    ts.processingCode = ct.substring(panLength, panLength + expiryLength);
                }
            }

            ts.sessionId = request.cardResult.name;

            ts.merchantId = request.cardResult.text;

            ts.merchantNo = "01010201";

            // traceNo starts as the result's card number and is replaced by track2 for online
            // requests with PIN info.
            ts.traceNo  = request.detail.cardNo;

            if (request.cardResult.data != null) {
                ts.pinBlock = request.cardResult.data;
                ts.macData = Base64Utils.convert(request.cardResult.text);
            }

            TraceNoUtil.attachIcData(request.pinInfo, ts);

            if (request.online && request.pinInfo != null) {
                ts.traceNo = request.pinInfo.track2;
            }
            setMac(request.terminalNo, ts);
            ts.pinKsn = "1";
            // Kept so onRetry can resend the same message without rebuilding it or consuming
            // another trace number.
            request.txnType = ts;

            try {
                TxnResponseBase txnResponse = txnService.inquireBalance(ts);
                onResult(txnResponse, request, callback, null);
            } catch (Exception e) {
                handleException(e, request, callback);
            }

        } catch (Exception e) {
            onTxnError(request, callback, e);
        }
    }

    @Override
    public final void onRetry(TxnRequest request, TxnCallback callback) {
        // Does nothing once the request is answered; otherwise waits 2 s, ignoring interruption,
        // resends the stored message, and on failure goes back through handleException, which may
        // retry again.
        if (request.state != 1) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            try {
                ReversalRequest req = (ReversalRequest) request.txnType;

                TxnResponseBase txnResponse = txnService.inquireBalance(req);

                onResult(txnResponse, request, callback, null);
            } catch (Exception e) {

                handleException(e, request, callback);

            }
        }

    }

    @Override
    public final void onTimeout(TxnRequest request, TxnCallback callback) {
        Log.i(getClass().getName(), "txn timeout");

        BalanceResponse svresp = new BalanceResponse();
        svresp.code = "LTXN.068";
        svresp.errMsg = "网络不给力，交易超时了。";

        onResult(svresp, request, callback, null);
    }


    @Override
    public final void onResult(TxnResponseBase response, TxnRequest request, TxnCallback callback, String errorMsg) {
        // A request is answered only once.
        if (request.state != 1) {

            // Set before any callback runs, so later calls from onTxnError or a retry return
            // without reporting again.
            request.state = 1;
            // A non-empty errorMsg, as passed by onTxnError and handleNetworkException, skips the
            // response and fails with that text.
            if (StringUtil.isNotEmpty(errorMsg)) {
                request.session.ksn = errorMsg;
                callback.onFailure(request.session);
                return;
            }

            String retryCount;

            // A null response becomes an empty BalanceResponse whose null code is then set to
            // "TXN.002" with the system-error text; the cast requires any real response to be a
            // BalanceResponse.
            if (response == null) {
                response = new BalanceResponse();
            }
            BalanceResponse svresp = (BalanceResponse) response;

            TxnDetail session = request.session;

            copyResult(svresp, request);

            String defaultMessage = getString(R.string.com_txn_syserr);
            if (svresp.code == null) {
                svresp.code = ("TXN.002");
                svresp.errMsg = defaultMessage;
            }

            if (StringUtil.isEmpty(svresp.errMsg)) {
                svresp.errMsg = defaultMessage;
            }

            session.authHolder = svresp;

            copyResult(svresp, request);

            session.reversed = request.online;

            session.terminal = extractCard(svresp, request);

            if (svresp.code.equals("TXN.000")) {

                request.amount = svresp.balance;

                request.session.ksn = svresp.errMsg;
                session.amount = svresp.balance;

                callback.onSuccess(request.session);
            } else if (svresp.code.equals("TXN.013")) {

                // request.retryCount is read but the next value goes to session.retryCount: count
                // 0 sets 1 with 2 tries left in the message, count 1 sets 2 with 1 left, and count
                // 2 resets to 0 and fails with the three-errors text.
                int count = request.retryCount;

                if (count == 2) {

                    session.retryCount = 0;

                    retryCount = getString(R.string.com_txn_pinerror_three_str);

                    request.session.ksn = retryCount;
                    callback.onFailure(request.session);

                } else {

                    session.retryCount = count + 1;

                    retryCount = getString(R.string.com_txn_pin_error1_str) +
                            (2 - count) + getString(R.string.com_txn_pin_error2_str);

                    request.session.ksn = retryCount;
                    callback.onPinError(request.session);
                }
            } else {
                request.session.ksn = svresp.errMsg;
                callback.onFailure(request.session);
            }

        }

    }
}
