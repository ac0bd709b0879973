/*
 * Deprecated single-field screen for adding a bank card. The user types or scans a card number,
 * and the submit button sends a card-BIN parse request. A successful reply opens
 * MyBankCardCheckActivity with the number, the parsed card info and any scan result, then closes
 * this screen. The scanner is started for result with request code 100, which onActivityResult
 * matches in order to fill the field.
 */
package com.calmeto.mops.ui.activitys.mybankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.intsig.ccrengine.CCREngine;
import com.intsig.ccrengine.ISCardScanActivity;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.response.CardBinInfo;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;

/**
 * 添加银行卡界面
 * 
 */
@Deprecated
public class AddBankCardActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {
	private EditText cardNoEdit;
	private Button submitButton;
	private UserData userData;

	/**
	 * Set only when the scanner returns a card, and forwarded as the ccrresult extra once the BIN
	 * request succeeds. It stays null if the number was only typed.
	 */
	private CCREngine.ResultData scanResult;
	private ImageView cameraView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmycard);

		if (getIntent() != null) {
			userData = (UserData) getIntent().getSerializableExtra("userdata");
		}
		topBarManager.setTitle("添加银行卡");
		topBarManager.setTitleBarBackground(R.color.white);

		String bankNo = "";
		if (getIntent() != null) {
			bankNo = getIntent().getStringExtra("bankNo");
		}
		
		cardNoEdit = (EditText) findViewById(R.id.edt_code);
		cardNoEdit.setText(bankNo);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		// Called directly because the text listener is attached only on the next step, so the
		// prefilled bankNo text never reaches afterTextChanged.
		ViewUtil.updateButtonEnabled(submitButton, new EditText[] { cardNoEdit });

		cardNoEdit.addTextChangedListener(this);

		cameraView = (ImageView) findViewById(R.id.im_camera);
		cameraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddBankCardActivity.this,
						ISCardScanActivity.class);
				// Scanner options ask for the card-number image and a vertical orientation, and
				// the result comes back under request code 100.
				intent.putExtra("EXTRA_KEY_APP_KEY",
						"YOUR_CCR_APP_KEY");
				// 获取卡号图片
				intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG",
						true);
				intent.putExtra("EXTRA_KEY_ORIENTATION",
						"ORIENTATION_VERTICAL");
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 is handled. A successful scan replaces whatever was typed, which
		// also fires afterTextChanged and refreshes the button.
		if (resultCode == RESULT_OK && requestCode == 100) {
			scanResult = (CCREngine.ResultData) data
					.getSerializableExtra("EXTRA_KEY_RESULT");
			cardNoEdit.setText(scanResult.getCardNumber());
		} else if (resultCode == RESULT_CANCELED && requestCode == 100) {
			// A cancel with no returned Intent shows nothing. A cancel that carries data shows the
			// result code.
			if (data == null) {
				return;
			}
			 Toast.makeText(
			 this,
			 "Error >>> "
			 + resultCode,
			 Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp resultData) {
		// The only request this screen sends is the BIN parse with code 0, so the request code is
		// not checked here.
		CardBinInfo cardBinInfo = BaseRequestFactory.parseResponse(resultData,
				CardBinInfo.class);
		Intent intent = new Intent(this, MyBankCardCheckActivity.class);
		// The number is forwarded as the field shows it, spaces included, while the request itself
		// used the space-free form.
		intent.putExtra("bankcard_no", cardNoEdit.getText().toString());
		intent.putExtra("bankcard_info", cardBinInfo);
		if (scanResult != null) {
			intent.putExtra("ccrresult", scanResult);
		}
		startActivity(intent);
		// Finishing removes this screen from the back stack, so leaving the check screen does not
		// return here.
		finish();
	}

	@Override
	public final void onFailure(int requestCode, String errorMsg) {
		ToastUtils.showToast(AddBankCardActivity.this, errorMsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Spaces are stripped before parsing, so a number typed in groups such as 6222 0000 is
			// sent as one digit string.
			requestManager.sendRequest(0, new BankCardRequests()
					.createBinParseRequest(cardNoEdit.getText().toString()
							.replace(" ", "")));
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		ViewUtil.updateButtonEnabled(submitButton, new EditText[] { cardNoEdit });
	}

}
