/*
 * Shows why adding a bank card failed, using the msg extra, and offers two ways out: home to
 * FrameworkActivity or another attempt in AddBankCardActivity2. Either choice finishes this
 * screen. The request callbacks are empty because this screen sends no requests.
 */
package com.calmeto.mops.ui.activitys.mybankcard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * 添加银行卡
 * 
 */
public class AddBankCardErrorActivity extends BaseActivity {

	private TextView homeView;
	private Button retryButton;
	private TextView errorMsgView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		topBarManager.setTitle(R.string.add_card);
		topBarManager.setTitleBarBackground(R.color.white);
		
		setContentView(R.layout.activity_addmycard_error);
		
		homeView = (TextView) findViewById(R.id.goto_home);
		homeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateTo(FrameworkActivity.class, null);
				finish();
			}
		});
		
		retryButton = (Button) findViewById(R.id.retry_add_card);
		retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// AddBankCardActivity2 falls back to AddBankCardFirst when its Intent has no
            	// query_condition extra, and that screen fetches the condition again.
            	navigateTo(AddBankCardActivity2.class, null);
                finish();
            }
        });

		errorMsgView = (TextView) findViewById(R.id.error_msg);
		// A missing msg extra leaves the message view empty.
		if (getIntent() != null) {
			String errorMsg = getIntent().getStringExtra("msg");
			errorMsgView.setText(errorMsg);
		}
		
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp resultData) {
	}

	@Override
	public final void onFailure(int requestCode, String errorMsg) {
	}

}
