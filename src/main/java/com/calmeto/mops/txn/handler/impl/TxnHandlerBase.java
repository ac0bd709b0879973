/*
 * Default callback for transaction outcomes, bound to a TxnStatusManager through bindActivity,
 * which must run before any other callback because every path reads txnState. Each path copies the
 * result into the session with TxnResultHandler.applyResult and closes the progress dialog. It
 * then opens the routed success, signature or voucher screen, the failure screen, or a PIN retry
 * dialog. onPrintReceipt fills a fixed-slot string array from the authorization response for
 * reader type 8, prints it, and then continues as onSuccess. onNetworkError rewrites the message
 * and reuses onFailure.
 */
package com.calmeto.mops.txn.handler.impl;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnFaildActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.txn.handler.TxnCallback;
import com.calmeto.mops.txn.handler.TxnResultHandler;
import com.calmeto.mops.pay.txn.model.TxnResponseBase;
import com.calmeto.mops.txn.model.TxnDetail;
import com.calmeto.mops.txn.model.TxnRequest;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.widget.address.DialogHelper;

/**
 * 交易处理基类
 */
public class TxnHandlerBase implements TxnCallback {

    /**
     * Set only by bindActivity; it holds the session, dialog and activity that every callback
     * uses.
     */
    protected TxnStatusManager txnState;

    Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();

    /**
     * 交易成功
     */
    @Override
    public void onSuccess(final TxnDetail detailInfo) {
        TxnResultHandler.applyResult(detailInfo);

        // A reversed result only releases the card reader; no dialog is closed and no screen
        // opens.
        if (detailInfo.reversed) {

            // 终止, 释放读卡器
            CardReaderManager.finish();

        } else {

            if (txnState.dialog != null && txnState.dialog.isShowing()) {
                TxnResultHandler.dismissDialog(txnState);
            }

            // 交易结果路由
            TxnResultHandler.routeAfterTxn(txnState.activity, detailInfo);
        }

    }

    // 打印
    @Override
    public final void onPrintReceipt(TxnRequest request) {
        TxnDetail txnDetail = request.session;
        // Only reader type 8 prints; any other reader type goes straight to onSuccess below.
        if (CardReaderManager.readerType == 8) {
            try {
                TxnActivity txnActivity = txnState.activity;
                final String startTime = DateUtil.getInstance().formatWith(txnDetail.startTime, DateUtil.MINUTE_FORMAT);

                // Slots go to reader.print by position: 0 is the title; 1 to 5 hold merchant name,
                // merchant id, terminal id, operator and batch; 7 to 12 hold date and time values;
                // 13 to 16 hold card number, masked card, amount and start time; 31 holds the
                // cardholder statement. Slots 6 and 32, and 17 to 30 for offline requests, stay
                // null.
                String[] messages = new String[33];
                // Online requests get the chip-card title and the chip tag labels in slots 17 to
                // 30; all others get the stripe-card title.
                if (request.online) {
                    messages[0] = "POS签购单-IC卡";
                    messages[17] = "ARQC";
                    messages[18] = "TVR";
                    messages[19] = "CSN";
                    messages[20] = "AID";
                    messages[21] = "ATC";
                    messages[22] = "TSI";
                    messages[23] = "APN";
                    messages[24] = "APPLAB";
                    messages[25] = "UNPR_NUM";
                    messages[26] = "AIP";
                    messages[27] = "CVMR";
                    messages[28] = "IAD";
                    messages[29] = "CVR";
                    messages[30] = "TerCap";
                } else {
                    messages[0] = "POS签购单-磁条卡";
                }
                TxnResponseBase authResponseHolder = txnDetail.authHolder;
                String authMerchantName = authResponseHolder.fields.get("authMerchantName");
                String settleMerchantId = authResponseHolder.fields.get("settleMerchantId");
                String settleTerminalId = authResponseHolder.fields.get("settleTerminalId");
                if (!StringUtil.isEmpty(authMerchantName)) {
                    messages[1] = authMerchantName;
                }

                // A present settlement id is appended in parentheses, so auth id M1 with
                // settlement id S1 prints "M1(S1)"; the terminal id below follows the same rule.
                if (StringUtil.isEmpty(settleMerchantId)) {
                    messages[2] = authResponseHolder.fields.get("authMerchantId");
                } else {
                    messages[2] = authResponseHolder.fields.get("authMerchantId") + "(" + settleMerchantId + ")";
                }

                if (StringUtil.isEmpty(settleTerminalId)) {
                    messages[3] = authResponseHolder.fields.get("authTerminalId");
                } else {
                    messages[3] = authResponseHolder.fields.get("authTerminalId") + "(" + settleTerminalId + ")";
                }

                UserSession info = UserSession.getInstance();
                messages[4] = info.getUserName();

                messages[5] = authResponseHolder.batchNo;
                messages[7] = authResponseHolder.date;
                messages[8] = authResponseHolder.time;
                messages[9] = null;
                messages[10] = authResponseHolder.time;
                messages[11] = null;
                messages[12] = authResponseHolder.date;

                messages[13] = txnDetail.cardNo;
                String cardNo = authResponseHolder.cardNo;
                // Numbers longer than 10 characters go to StringUtil.mask with count length minus
                // 10 and the values 6 and 4, so a 16-digit number passes 6; shorter or null
                // numbers are printed unmasked.
                if (cardNo != null && cardNo.length() > 10) {
                    messages[14] = StringUtil.mask(cardNo, "*", cardNo.length() - 10, 6, 4);
                } else {
                    messages[14] = cardNo;
                }
                messages[15] = request.amount.toString();
                messages[16] = startTime;
                messages[31] = "本人确认以上交易,同意将其计入本卡账户";
                CardReaderManager.reader.print(messages);
            } catch (Exception e) {

                // Any exception, such as a null response, field map or amount, only shows an error
                // through the device source; the flow continues below.
                CardReaderManager.deviceSource.showError("打印失败,交易数据获取失败");
            }
        }

        // 继续处理交易结果
        onSuccess(txnDetail);

    }

    /**
     * 交易失败
     */
    @Override
    public void onFailure(TxnDetail detailInfo) {

        // Dismisses first, then applies the result, so the session reflects the failure before the
        // failure screen opens.
        TxnResultHandler.dismissDialog(txnState);

        TxnResultHandler.applyResult(detailInfo);

        // 失败界面
        Bundle d = new Bundle();
        // The error text is read from ksn, and errorCode is added only when the response carries a
        // non-empty code.
        d.putString("errorMsg", StringUtil.nullToEmpty(StringUtil.nullToEmpty(detailInfo.ksn)));

        if (detailInfo.authHolder != null) {
            String errorCode = detailInfo.authHolder.code;
            if (!StringUtil.isEmpty(errorCode)) {
                d.putString("errorCode", errorCode);
            }
        }

        d.putString("buttonName", "重新刷卡");
        txnState.activity.navigateTo(TxnFaildActivity.class, d);
    }

    /**
     * 网络交易失败(系统交易异常)
     *
     */
    @Override
    public final void onNetworkError(TxnDetail detailInfo) {

        // If the activity is gone, nothing is shown and the result is not applied.
        if (txnState.isActivityGone()) {
            return;
        }

        if (txnState.dialog != null && txnState.dialog.isShowing()) {
            txnState.dialog.cancel();
        }

        TxnResultHandler.applyResult(detailInfo);
        // 失败界面
        detailInfo.ksn = "网络异常,请稍后重试";
        onFailure(detailInfo);

    }

    /**
     * PIN码异常
     *
     */
    @Override
    public final void onPinError(TxnDetail detailInfo) {
        if (txnState.dialog != null && txnState.dialog.isShowing()) {
            txnState.dialog.cancel();
        }

        TxnResultHandler.applyResult(detailInfo);

        // The card reader is released only when the result names a terminal.
        if (detailInfo.terminal != null) {
            // 释放读卡器
            CardReaderManager.finish();
        }
        final DialogHelper dialogHelper = new DialogHelper();
        // Two-button dialog showing the ksn text: the first button, to re-enter the PIN, changes
        // the status to "M" on the activity; the second, to go back, stops the device; both first
        // dismiss every dialog from the helper.
        dialogHelper.createDialog(txnState.activity, null, StringUtil.nullToEmpty(detailInfo.ksn), "重输密码", "返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissAll();
                txnState.changeStatus("M", txnState.activity);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissAll();
                txnState.stopDevice();
            }
        }).show();

    }

    /**
     * 绑定交易状态
     *
     */
    @Override
    public final void bindActivity(TxnStatusManager txnState) {
        // Must run before any other callback, since all of them dereference txnState.
        this.txnState = txnState;
    }

}
