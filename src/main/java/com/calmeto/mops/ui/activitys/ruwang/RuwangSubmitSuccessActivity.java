/*
 * Confirms a finished submission by showing the merchant code and name from the "mchtOpenSaveInfo"
 * extra. Its single button opens ScanRuwangActivity and closes this screen; no request is ever
 * sent from here.
 */
package com.calmeto.mops.ui.activitys.ruwang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.ruwang.MchtOpenSaveInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

public class RuwangSubmitSuccessActivity extends BaseActivity {

	private Button okButton;
	private TextView mctCodeView;
	private TextView mctNameView;
	private MchtOpenSaveInfo saveInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ruwangsubmit_success);

		if (getIntent() != null) {
			// May stay null when the extra is absent; the text views are then left with their
			// layout text.
			saveInfo = (MchtOpenSaveInfo) getIntent().getSerializableExtra("mchtOpenSaveInfo");
		}

		topBarManager.setTitle("商户入网");
		topBarManager.hideRightIcon();

		okButton = (Button)findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Opens the scan screen and finishes this one, so back does not return to the
				// confirmation.
				Intent intent = new Intent(RuwangSubmitSuccessActivity.this, ScanRuwangActivity.class);
				startActivity(intent);
				finish();
			}
		});

		mctCodeView = (TextView)findViewById(R.id.tv_mctcode);
		mctNameView = (TextView)findViewById(R.id.tv_mctname);

		if (saveInfo != null) {
			mctCodeView.setText(saveInfo.getMchntCode());
			mctNameView.setText(saveInfo.getMchntName());
		}
	}

	/**
	 * Left empty because this screen sends no requests; onFailure still shows any error as a
	 * toast.
	 */
	@Override
	public final void onSuccess(int requestType, BaseResp result) {

	}

	@Override
	public final void onFailure(int requestType, String error) {
		ToastUtils.showToast(this, error);
	}

}
