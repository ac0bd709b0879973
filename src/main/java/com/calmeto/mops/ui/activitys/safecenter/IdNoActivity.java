/*
 * Asks for an ID number to reset the payment password, encrypts it, and checks it with a
 * paycode/validIdCard request. A successful reply saves the encrypted value in the session and
 * closes the screen with result 23; any other reply or a failure shows a message and keeps the
 * screen open.
 */
package com.calmeto.mops.ui.activitys.safecenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.PointRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.ValidCardParam;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.ToastUtils;

public class IdNoActivity extends BaseActivity {
	
	EditText idNoInput;
	private Button nextButton;
	public String idNo;
	/**
	 * The request code that onSuccess matches to find the validation reply.
	 */
	int validIdRequestCode = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_id);
		topBarManager.setTitle("重置支付密码");
		idNoInput = (EditText) findViewById(R.id.edit_captcha);
		nextButton = (Button) findViewById(R.id.next_btn);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				idNo = idNoInput.getText().toString();
				// Only emptiness is checked here; the format is left to the server.
				if (TextUtils.isEmpty(idNo)) {
					ToastUtils.show(IdNoActivity.this, "请输入正确的身份证号");
					return;
				}
				// From this point idNo holds the encrypted form, and that form is what onSuccess
				// saves.
				idNo = CryptoUtil.encrypt(idNo);
				ValidCardParam param = new ValidCardParam();
				param.idCard = idNo;
				requestManager.sendRequest(validIdRequestCode, new PointRequests().createRequest("paycode/validIdCard", param));
			}
		});
	}

	@Override
	public void onSuccess(int requestCode, BaseResp resp) {
		if (requestCode == validIdRequestCode) {
			// A reply that arrives but reports failure shows its errMsg and keeps the screen open.
			if (resp.isSuceed) {
				UserSession.getInstance().saveIdNo(this, idNo);
				setResult(23);
				finish();
			} else {
				ToastUtils.show(IdNoActivity.this, resp.errMsg);
			}
		}
	}

	@Override
	public void onFailure(int requestCode, String message) {
		ToastUtils.show(IdNoActivity.this, message);
	}

}
