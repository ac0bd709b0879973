/*
 * Lets the user choose between two ways of adding a merchant. The code option opens AposQRActivity
 * with scan type 101 and, when present, the dictionary received in the "ruwangdict" extra. The
 * normal option opens AddRuWangActivity with type 102 through startIntentIfLoggedIn. No request is
 * sent from this screen.
 */
package com.calmeto.mops.ui.activitys.ruwang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.ruwang.RuWangGetBaseDict;
import com.calmeto.mops.ui.activitys.AposQRActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

public class RuwangTypeChooseActivity extends BaseActivity {

	private RelativeLayout codeRuwangLayout;
	private RelativeLayout normalLayout;
	/**
	 * Received from the caller and only passed on to the QR screen; it may be null.
	 */
	RuWangGetBaseDict dict;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ruwangtype);
		if (getIntent() != null) {
			dict = (RuWangGetBaseDict) getIntent().getSerializableExtra("ruwangdict");
		}

		topBarManager.setTitle("商户入网");

		codeRuwangLayout = (RelativeLayout)findViewById(R.id.rl_coderuwang);
		normalLayout = (RelativeLayout)findViewById(R.id.rl_normal);

		codeRuwangLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RuwangTypeChooseActivity.this, AposQRActivity.class);
				// 101 is the scan type value this option hands to AposQRActivity.
				intent.putExtra("scantype", 101);
				// The dictionary is attached only when one was received, so the QR screen may get
				// no "ruwangdict" extra.
				if (dict != null) {
					intent.putExtra("ruwangdict", dict);
				}
				startActivity(intent);
			}
		});

		normalLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RuwangTypeChooseActivity.this, AddRuWangActivity.class);
				intent.putExtra("ruwangtype", 102);
				// Unlike the code option, this start goes through startIntentIfLoggedIn, and no
				// dictionary is passed.
				startIntentIfLoggedIn(intent);
			}
		});
	}

	/**
	 * Left empty because this screen issues no requests to handle.
	 */
	@Override
	public final void onSuccess(int requestType, BaseResp result) {

	}

	@Override
	public final void onFailure(int requestType, String error) {
		ToastUtils.showToast(this, error);
	}

}
