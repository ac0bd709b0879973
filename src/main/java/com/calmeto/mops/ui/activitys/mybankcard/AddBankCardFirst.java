/*
 * First step of adding a card. On creation it requests the user's QueryCondition. If the user is
 * not real-name authenticated it shows an intro layout; otherwise it goes straight to
 * AddBankCardActivity2 with the condition as query_condition. That screen is started for result,
 * and any returning result finishes this one, passing the result code on only for the add-card
 * request. A failed condition query shows the error and closes the screen.
 */
package com.calmeto.mops.ui.activitys.mybankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.response.card.QueryCondition;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * 添加银行卡
 * 
 */
public class AddBankCardFirst extends BaseActivity {

	private TextView homeView;
	private Button addCardButton;
	private QueryCondition queryCondition;
	private TextView supportBankView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		topBarManager.setTitle(R.string.add_card);
		topBarManager.setTitleBarBackground(R.color.white);
		
		// No layout is set here. The content view is chosen only once the condition reply reaches
		// onSuccess.
		BankCardRequests bankCardRequests = new BankCardRequests();
		requestManager.sendRequest(QUERY_CONDITION_REQUEST_CODE,
				bankCardRequests.createUserConditionRequest());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp resultData) {
		switch (requestCode) {
		case QUERY_CONDITION_REQUEST_CODE:
			queryCondition = BaseRequestFactory.parseResponse(resultData,QueryCondition.class);
			// Unauthenticated users see an intro page and must tap to continue. Authenticated
			// users skip it, and no layout is ever shown.
			if (!queryCondition.isRealNameAuth()) {
				setContentView(R.layout.activity_addmycard_first);
				addCardButton = (Button) findViewById(R.id.add_card);
				addCardButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onConfirm();
					}
				});
				supportBankView = (TextView) findViewById(R.id.suport_bank);
				supportBankView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddBankCardFirst.this,CommonWebActivity.class);
						intent.putExtra("ACTIVITY_TITLE", "支持银行卡列表");
						intent.putExtra("VALUE", ApiUrlConfig.getInstance().supportUrl);
						startActivity(intent);
					}
				});
				homeView = (TextView) findViewById(R.id.goto_home);
				homeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						navigateTo(FrameworkActivity.class, null);
						finish();
					}
				});
			}else {
				onConfirm();
			}
			break;
		}
	}

	@Override
	public final void onFailure(int requestCode, String errorMsg) {
		// Failures of other request codes are ignored, since this screen sends only the condition
		// query.
		if (requestCode == QUERY_CONDITION_REQUEST_CODE) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * The condition fetched in onSuccess is handed over whole, so AddBankCardActivity2 does not
	 * query it again.
	 */
	final void onConfirm(){
		Intent intent = new Intent(this,AddBankCardActivity2.class);
		intent.putExtra("query_condition", queryCondition);
		startActivityForResult(intent, ADD_CARD_REQUEST_CODE);
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// finish runs for every request code, not only the matched one, so any returning result
		// closes this screen.
		switch (requestCode) {
		case ADD_CARD_REQUEST_CODE:
			setResult(resultCode);
			break;
		default:
			break;
		}
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	private static final int QUERY_CONDITION_REQUEST_CODE  = 2002;
	private static final int ADD_CARD_REQUEST_CODE  = 4004;
}
