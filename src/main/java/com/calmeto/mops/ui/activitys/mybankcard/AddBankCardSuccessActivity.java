/*
 * Confirmation screen shown after a card is added. It reports result code 1001 to its caller as
 * soon as it is created, so that code holds whichever way the user leaves. It offers two buttons:
 * close, or add another card through AddBankCardActivity2.
 */
package com.calmeto.mops.ui.activitys.mybankcard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * 添加银行卡
 * 
 */
public class AddBankCardSuccessActivity extends BaseActivity {
	private Button okButton;
	private TextView addCardView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		topBarManager.setTitle(R.string.add_card);
		topBarManager.setTitleBarBackground(R.color.white);

		setContentView(R.layout.activity_addmycard_success);
		// Set before any button is wired, so even a back press returns 1001.
		setResult(ADD_CARD_SUCCESS);

		okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addCardView = (TextView) findViewById(R.id.add_card);
		addCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding another card starts AddBankCardActivity2 and finishes this screen, which
				// still reports 1001.
				navigateTo(AddBankCardActivity2.class, null);
				finish();
			}
		});
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp resultData) {
	}

	@Override
	public final void onFailure(int requestCode, String errorMsg) {
	}

	private static final int ADD_CARD_SUCCESS = 1001;

}
