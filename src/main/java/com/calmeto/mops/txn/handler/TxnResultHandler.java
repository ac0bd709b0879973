/*
 * Static helpers that work on the singleton TxnStatusManager's session after a transaction ends.
 * applyResult copies the result's trace number, retry count and id into the session. routeAfterTxn
 * then either builds a sign record from that session and marks the matching stored exception
 * record, or removes that record, before opening the next screen. dismissDialog closes the
 * manager's dialog if one exists and is showing.
 */
package com.calmeto.mops.txn.handler;

import com.calmeto.mops.ui.activitys.mpostxn.PostVoucherActivity;
import com.calmeto.mops.ui.activitys.mpostxn.SignActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.txn.model.ExceptionTxnInfo;
import com.calmeto.mops.txn.model.SignRecord;
import com.calmeto.mops.txn.model.TxnDetail;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.net.service.ExceptionTxnStore;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.txn.util.TxnInfoMapper;

import java.util.List;

/**
 * 交易结果路由处理
 */
public final class TxnResultHandler {

    /**
     * 将交易结果保存到当前会话
     *
     *
     */
    public static void applyResult(TxnDetail detailInfo) {
        TxnStatusManager manager = TxnStatusManager.getInstance();
        TxnSession session = manager.session;
        // The trace number and track are overwritten only when the result supplies them, so
        // earlier values survive a partial result; the retry count is always copied.
        session.txnDetail = detailInfo;
        if (detailInfo.authHolder != null) {
            session.traceNo = detailInfo.authHolder.traceNo;
        }
        session.retryCount = detailInfo.retryCount;
        if (detailInfo.txnId != null) {
            session.track = detailInfo.txnId;
        }
    }

    /**
     * 交易结果路由
     *
     *
     */
    public static void routeAfterTxn(BaseActivity activity, TxnDetail txnDetail) {

        ExceptionTxnStore exceptionTxnStore = ExceptionTxnStore.getInstance(activity);
        // authHolder must be non-null here; track and emvData serve as the trace-number and time
        // keys for the exception store.
        if (txnDetail.authHolder.signRequired) {

            // 需要签名,先查询
            String termTraceNo = txnDetail.track;
            String termTxnTime = txnDetail.emvData;
            // The lookup is skipped if either key is empty, and only the first matching record is
            // set to status "1".
            if (!StringUtil.isEmpty(termTraceNo) && !StringUtil.isEmpty(termTxnTime)) {
                List<ExceptionTxnInfo> infos = exceptionTxnStore.dbHelper.queryRecords(
                        "termTraceNo =?  and termTxnTime =? ",
                        new String[]{termTraceNo, termTxnTime});
                if (infos.size() > 0) {
                    ExceptionTxnInfo exceptionTxnInfo = infos.get(0);
                    exceptionTxnInfo.status = "1";
                    exceptionTxnStore.dbHelper.updateRecord(exceptionTxnInfo);
                }
            }

            // Built from the session that applyResult fills, so applyResult must run before this
            // call for the record to reflect the current result.
            SignRecord txnInfo = TxnInfoMapper.buildTxnInfo(TxnStatusManager.getInstance().session);
            TxnStatusManager.getInstance().txnDao = txnInfo;

            activity.navigateTo(SignActivity.class, null);

        } else {
            // 不需要签名,清除对应记录
            exceptionTxnStore.remove(txnDetail.track, txnDetail.emvData);

            activity.navigateTo(PostVoucherActivity.class, null);
        }

    }

    /**
     * 关闭对话框
     *
     *
     */
    public static void dismissDialog(TxnStatusManager manager) {
        // Checks both the manager and its dialog for null, so callers can call it without checking
        // first.
        if (manager != null && manager.dialog != null && manager.dialog.isShowing()) {
            manager.dialog.cancel();
        }
    }

}
