/*
 * Shows the bill details carried in a BillInfo Serializable extra. The title is electricity for
 * type "4" and water otherwise. The page sends no requests, so its onSuccess and onFailure do
 * nothing.
 */
package com.calmeto.mops.ui.activitys.mpostxn.lifetxn;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.telecom.bill.BillInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.history.AccountDetailAdapter;

/**
 * 费用详情页面
 */
public class LifeTxnAcctDetailActivity extends BaseActivity {

	private TextView oweCostView;
	private TextView breachCostView;
	private ListView listView;
	private AccountDetailAdapter adapter;
	private String txnType;
	private BillInfo detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lft_txn_acct_dtl);

		txnType = getIntent().getStringExtra("life_txn_type");
		// The extra must be present: detail is dereferenced below without a null check.
		detail = (BillInfo) getIntent().getSerializableExtra(BillInfo.class.getName());
		if ("4".equals(txnType)) {
			topBarManager.setTitle("电费详情");
		} else {
			topBarManager.setTitle("水费详情");
		}

		oweCostView = (TextView) findViewById(R.id.lft_txn_owe_cost);
		// The owe-cost view shows BillInfo.phone, and the breach-cost view below shows
		// BillInfo.balance.
		oweCostView.setText(detail.phone);
		breachCostView = (TextView) findViewById(R.id.lft_txn_breach_cost);
		breachCostView.setText(detail.balance);
		// The bills list of detail supplies the rows.
		adapter = new AccountDetailAdapter(this, detail.bills);
		listView = (ListView) findViewById(R.id.mListView);
		listView.setAdapter(adapter);
	}

	@Override
	public final void onSuccess(int requestId, BaseResp result) {

	}

	@Override
	public final void onFailure(int requestId, String errMsg) {

	}
}
