/*
 * Submits the transaction: onPrepare sets the title, and onExecute shows a modal progress dialog,
 * then runs TxnExecuteTask on a new thread.
 */
package com.calmeto.mops.txn.handler.ui;

import com.datayp.android.mpos.R;
import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.txn.handler.TxnHandler;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.txn.status.TxnExecuteTask;
import com.calmeto.mops.widget.address.CommonProgressDialog;

/**
 * <pre>
 * 收单请求提交
 * </pre>
 */
public final class TxnSubmitHandler extends TxnHandler
{

	@Override
	public final void onPrepare(TxnStatusManager statusManager)
	{
		TxnActivity activity = statusManager.activity;
		activity.topBarManager.setTitle(activity.getString(R.string.com_txn_submit_txn));
	}

	@Override
	public final void onExecute(final TxnStatusManager statusManager)
	{
		TxnActivity activity = statusManager.activity;

		// Stops before touching any UI if the activity is no longer available.
		if (statusManager.isActivityGone())
		{
			return;
		}

		StringUtil.clear(null);
		// The card number is removed from the session before the submission runs.
		statusManager.session.cardNo = null;

		// The dialog is kept on the status manager, which the background task also receives.
		statusManager.dialog = new CommonProgressDialog(statusManager.activity);
		statusManager.dialog.setCancelable(false);
		statusManager.dialog.show();

		// The network work runs off the calling thread, while the dialog stays up.
		new Thread(new TxnExecuteTask(statusManager)).start();
	}

}
