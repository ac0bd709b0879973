/*
 * Sets up the transaction screen and the card reader before the transaction status moves on.
 * onPrepare picks the title and amount display from the session, initialises CardReaderManager and
 * registers one ReaderCallbackImpl per status manager as both its listener and its device source.
 * onExecute then switches the status manager to "M".
 */
package com.calmeto.mops.txn.handler.ui;

import android.view.View;
import android.widget.TextView;

import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.cardreader.ReaderConfigFactory;
import com.calmeto.mops.reader.impl.ReaderCallbackImpl;
import com.calmeto.mops.txn.handler.TxnHandler;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.txn.status.TxnStatusManager;

/**
 * <pre>
 * 交易界面启动准备
 *  1: 初始化设备读卡器配置
 *  2：设置UI显示
 * </pre>
 */
public final class TxnDisplayHandler extends TxnHandler {
	@Override
	public final boolean canRun(TxnStatusManager statusManager) {
		return super.canRun(statusManager);
	}

	@Override
	public final void onExecute(TxnStatusManager statusManager) {
		// Runs after onPrepare when driven by TxnHandlerTask, so the reader is set up before the
		// status changes.
		statusManager.changeStatus("M", statusManager.activity);
	}

	@Override
	public final void onPrepare(TxnStatusManager statusManager) {
		TxnActivity activity = statusManager.activity;
		TxnSession session = statusManager.session;

		TextView mAmountLabelView = activity.amountLabelView;
		TextView mAmountView = activity.amountView;

		/* set title */
		if ("0100".equals(session.merchantName)) {
			// A merchantName of "0100" shows the query title and hides the amount view; any other
			// value shows the amount.
			activity.topBarManager.setTitle("查询");// title
			mAmountLabelView.setText("余额查询");
			mAmountView.setVisibility(View.GONE);
		} else {
			activity.topBarManager.setTitle("交易");// title
			mAmountLabelView.setText("收款金额");
			mAmountView.setVisibility(View.VISIBLE);

			String amount = session.getAmountText();
			// Adds the ￥ sign only when it is missing, so "12.50" becomes "￥12.50" and "￥12.50"
			// stays the same.
			if (amount != null && amount.toString().indexOf("￥") < 0) {
				amount = "￥" + amount;
			}
			mAmountView.setText(amount);
		}
		// 初始化读卡器
		CardReaderManager.init(activity.getApplicationContext(),
				ReaderConfigFactory.createConfig(activity));

		// Created once and kept on the status manager, so repeated runs reuse the same callback
		// object.
		if (statusManager.exceptionDao == null)
			statusManager.exceptionDao = new ReaderCallbackImpl(statusManager);

		// Registered after init, and the same object is also used as deviceSource.
		CardReaderManager.setListener(statusManager.exceptionDao);
		// The same callback is also set as deviceSource, assigned only when a different object is
		// currently held.
		ReaderCallbackImpl callback = statusManager.exceptionDao;
		if (CardReaderManager.deviceSource != callback) {
			CardReaderManager.deviceSource = callback;
		}

	}
}
