/*
 * Drives the card-reading step. onPrepare updates the title and animates the two card views in.
 * onExecute builds a ReaderConfig from the current TxnSession, the six-digit trace number and the
 * saved Bluetooth device, stores it in CardReaderManager.config and starts a swipe with it.
 */
package com.calmeto.mops.txn.handler.ui;

import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.cardreader.BluetoothPrefs;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.cardreader.ReaderConfig;
import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.txn.handler.TxnHandler;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.txn.util.TraceNoUtil;

/**
 * <pre>
 * 设备接通事件
 * </pre>
 */
public final class DeviceTxnHandler extends TxnHandler
{

	@Override
	public final boolean canRun(TxnStatusManager statusManager)
	{
		// Delegates to the base, which returns false.
		return super.canRun(statusManager);
	}

	@Override
	public final void onPrepare(TxnStatusManager statusManager)
	{
		TxnActivity activity = statusManager.activity;

		activity.topBarManager.setTitle("设备通讯中,请稍后...");

		// The two card views animate in from opposite offsets, -400 and 400.
		activity.card1View.startAnimation(TxnActivity.createEntryAnimation(-400));
		activity.card2View.startAnimation(TxnActivity.createEntryAnimation(400));

	}

	@Override
	public final void onExecute(TxnStatusManager statusManager)
	{

		TxnSession session = statusManager.session;

		TxnActivity activity = statusManager.activity;

		// Each run builds a fresh config, so values from an earlier swipe are not carried over.
		ReaderConfig config = new ReaderConfig();
		config.address = session.getDetail().address;
		config.description = session.terminalNo;
		config.enabled = session.pinRequired;
		config.timeout = session.retryCount;
		config.amount = session.getAmount();
		// Takes the current trace number without incrementing it.
		config.label = TraceNoUtil.getTraceNo(activity);
		config.autoConnect = session.cancelled;
		config.cardResult = session.cardResult;

		final CardReadInfo deviceInfo = new CardReadInfo();
		// The device info object is attached to the config and then filled with the saved
		// Bluetooth address and name.
		config.deviceInfo = deviceInfo;

		config.readerModel = 8;
		deviceInfo.deviceAddress = BluetoothPrefs.getBluetoothId(activity);
		deviceInfo.deviceName = BluetoothPrefs.getBluetoothName(activity);
		// Stored globally before startSwipe, so reader code can read the active config during the
		// swipe.
		CardReaderManager.config = config;
		CardReaderManager.reader.startSwipe(config);
	}
}
