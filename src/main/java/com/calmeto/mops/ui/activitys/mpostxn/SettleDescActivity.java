/*
 * Static page that shows the settlement rules layout under its title.
 */
package com.calmeto.mops.ui.activitys.mpostxn;

import android.os.Bundle;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * 结算描述页
 *
 */
public class SettleDescActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_com_txn_settle_desc);
		topBarManager.setTitle("了解结算规则");
	}

	/**
	 * The page sends no requests, so both request callbacks are left empty.
	 */
	@Override
	public void onSuccess(int requestId, BaseResp response) {
		
	}

	@Override
	public void onFailure(int requestId, String message) {
		
	}
}
