/*
 * Shows a merchant address, passed in the intent extra "title", in one text view under a fixed
 * page title; it sends no requests, so its network callbacks stay empty.
 */
package com.calmeto.mops.ui.activitys.ruwang;

import android.os.Bundle;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;

public class AddressDisplayActivity extends BaseActivity {

	private String address;

	private TextView addressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressdisplay);

		if (getIntent() != null) {
			// With no extra, address stays null and the text view shows nothing.
			address = getIntent().getStringExtra("title");
		}

		topBarManager.setTitle("商户地址");

		addressText = (TextView) findViewById(R.id.tv_address);
		addressText.setText(address);
	}

	@Override
	public final void onSuccess(int requestType, BaseResp response) {

	}

	@Override
	public final void onFailure(int requestType, String code) {

	}

}
