/*
 * Shows a transaction that still needs a signature, with its amount and time taken from an
 * ExceptionTxnInfo passed in the intent. Confirming copies that transaction into a SignRecord,
 * hands it to TxnStatusManager, opens SignActivity and closes this page.
 */
package com.calmeto.mops.ui.activitys.mpostxn;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.txn.model.ExceptionTxnInfo;
import com.calmeto.mops.txn.model.SignRecord;
import com.calmeto.mops.txn.status.TxnStatusManager;

/**
 * 上一次签名请求信息页
 *
 */
public class DoLastSignInfoActivity extends BaseTxnActivity {

	ExceptionTxnInfo signInfo ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_txn_dolast_sign);
		
		// The extra is keyed by the class name and must be supplied by the caller, since
		// everything below reads from it.
		signInfo = (ExceptionTxnInfo) getIntent().getSerializableExtra(
				ExceptionTxnInfo.class.getName());
		
		topBarManager.setTitle("签名补录");
		topBarManager.showLeftLayout();
		((TextView) findViewById(R.id.com_txn_amt_txnview)).setText(signInfo.txnAmt+ "元");
		// The text below parses termTxnTime with DateUtil.COMPACT_DATETIME_FORMAT and shows it again
		// as yyyy-MM-dd HH:mm:ss.
		((TextView) findViewById(R.id.com_txn_sign_time_desc)).setText(""
				+ "您在"
				+ DateUtil.formatDate(
						"yyyy-MM-dd HH:mm:ss",
						DateUtil.parseDate(signInfo.termTxnTime,
								DateUtil.COMPACT_DATETIME_FORMAT).getTime())
				+ "有一笔金额为");
		findViewById(R.id.com_txn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// termTxnTime is copied in its raw compact form, and signIdUnderType and
						// termTraceNo become the serial and transaction numbers.
						SignRecord record = new SignRecord();
						record.amountStr = signInfo.txnAmt;
						record.serialNo = signInfo.signIdUnderType;
						record.txnNo = signInfo.termTraceNo;
						record.txnDate = signInfo.termTxnTime;
						// txnDao is set before navigating, and finish keeps this page from staying
						// behind SignActivity.
						TxnStatusManager.getInstance().txnDao = record;
						navigateTo(SignActivity.class, null);
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rsp = false;
		switch (keyCode) {

		// The back key is matched but only leaves the result false, and super is not called.
		case KeyEvent.KEYCODE_BACK: {
			break;
		}

		default:
			rsp = super.onKeyDown(keyCode, event);
		}

		return rsp;
	}
}
