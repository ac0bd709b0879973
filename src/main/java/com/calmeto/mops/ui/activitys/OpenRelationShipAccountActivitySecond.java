/*
 * Second step of opening a family account. It takes the phone from the first step, a monthly
 * quota, an optional single-payment quota, a validity period and agreement consent, then asks for
 * the transaction password in a PasswordPopup. The popup's onInput encrypts the password, and
 * addFamilyAccount sends the familyAccount/add request. On success the screen sets RESULT_OK and
 * finishes, which also closes the first step. A failure with code UMS.234 offers a dialog leading
 * to a password reset through IdNoActivity or TxnPwdSetActivity, whose results are handled in
 * onActivityResult.
 */
package com.calmeto.mops.ui.activitys;

import am.widget.multiactiontextview.MultiActionTextView;
import am.widget.multiactiontextview.MultiAction;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.FamilyAccountRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.familyaccount.AddFamilyAccountParam;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.DateChooseSingleView;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.PasswordPopup;

/**
 * 开通亲情账户
 * 
 */
public class OpenRelationShipAccountActivitySecond extends BaseActivity
		implements TextWatcher, OnClickListener {

	private TextView phoneText;
	private EditText monthQuotaInput;
	private EditText singleQuotaInput;
	private DateChooseSingleView dateChooser;
	private CheckBox agreementCheck;
	private Button submitButton;
	private ImageView contactButton;

	/**
	 * Set from the "phone" extra in onCreate; spaces are stripped only when the request is built.
	 */
	String phone;

	/**
	 * Filled by onClick on each submit; singleQuota becomes -1.0 when its field is left empty.
	 */
	Double monthQuota =0.0;
	Double singleQuota =0.0;
	/**
	 * Copied from dateChooser on each submit and sent unchanged.
	 */
	String startTime;
	String endTime;
	/**
	 * Encrypted password, set by the popup's onInput just before addFamilyAccount runs.
	 */
	String txnPwd;
	FamilyAccountRequests familyAccountRequester;
	/**
	 * Password entry popup; its realNameAuth flag also chooses the reset route in onFailure.
	 */
	private PasswordPopup loadingDialog;

	/**
	 * Builds the request from the fields filled by onClick and onInput, so it must run only after
	 * txnPwd is set.
	 */
	private void addFamilyAccount() {
		AddFamilyAccountParam param = new AddFamilyAccountParam();
		param.endTime = endTime;
		param.monthQuota = monthQuota;
		param.phone = phone.replace(" ", "");
		param.startTime = startTime;
		param.singleQuota = singleQuota;
		param.txnPwd = txnPwd;
		requestManager.sendRequest(0,
				familyAccountRequester.createRequest("familyAccount/add", param));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openrelationshipaccountsecond);
		if (getIntent() != null) {
			phone = getIntent().getStringExtra("phone");
		}
		familyAccountRequester = new FamilyAccountRequests();
		topBarManager.setTitle("开通亲情账户");
		topBarManager.setTitleBarBackground(R.color.white);
		loadingDialog = new PasswordPopup(this);
		this.monthQuotaInput = (EditText) findViewById(R.id.edt_monthamount);
		this.singleQuotaInput = (EditText) findViewById(R.id.edt_amount);
		this.submitButton = (Button) findViewById(R.id.btn_submit);
		singleQuotaInput.addTextChangedListener(this);
		phoneText = (TextView) findViewById(R.id.tv_phone);

		phoneText.setText(phone);
		this.submitButton.setOnClickListener(this);
		// Both amount fields notify afterTextChanged, but the button state is judged from the
		// monthly field alone.
		monthQuotaInput.addTextChangedListener(this);
		dateChooser = (DateChooseSingleView) findViewById(R.id.dcv);
		agreementCheck = (CheckBox) findViewById(R.id.cb_check);
		contactButton = (ImageView) findViewById(R.id.number_right_btn);
		if (contactButton != null) {
			contactButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					// 3001 has no case in onActivityResult, so returning from the contact picker
					// falls to the default branch, which finishes this screen.
					startActivityForResult(intent,3001);
				}
			});
		}
		findViewById(R.id.tv_rule).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OpenRelationShipAccountActivitySecond.this,CommonWebActivity.class);
				intent.putExtra("ACTIVITY_TITLE", "银联亲情账户协议");
				intent.putExtra("VALUE", ApiUrlConfig.getInstance().familyAccountAgreementUrl);
				startActivity(intent);
			}
		});
		ViewUtil.updateButtonState(submitButton, new EditText[]{monthQuotaInput});

		MultiActionTextView textView = (MultiActionTextView) findViewById(R.id.tv_tishi);
		String des = "温馨提示:开通后，对方在您授权的额度内发生扣款不需您的确认，但您会逐次收到交易通知";
		MultiAction actionSpan = new MultiAction(0, 5,
				getResources().getColor(R.color.color_f47_red), null);
		textView.setText(des, actionSpan);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public final void onSuccess(int flag, BaseResp data) {
		ToastUtils.show(this, "开通成功");
		// RESULT_OK makes the first step's onActivityResult finish that screen as well.
		this.setResult(RESULT_OK);
		finish();

	}

	@Override
	public final void onFailure(int flag, String msg) {
		ToastUtils.show(this, msg);
	}

	@Override
	public final void onFailure(int flag, String code, String msg) {

		// Only this code gets the dialog; the toast below runs for every failure, including this
		// one.
		if ("UMS.234".equals(code)) {
			final DialogHelper dialog = new DialogHelper();
			View view = View.inflate(this, R.layout.view_textview, null);
			TextView content = (TextView) view.findViewById(R.id.content);
			content.setText(msg);
			dialog.createDialog(this, view, null, "重置密码", "暂不支付", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With realNameAuth set, identity is checked first through IdNoActivity
					// (request 23); otherwise the reset screen opens directly (request 4003).
					if (OpenRelationShipAccountActivitySecond.this.loadingDialog.realNameAuth) {
						Intent intent = new Intent(
								OpenRelationShipAccountActivitySecond.this,
								IdNoActivity.class);
						startActivityForResult(intent, 23);
					} else {
						Intent intent = new Intent(
								OpenRelationShipAccountActivitySecond.this,
								TxnPwdSetActivity.class);
						intent.putExtra("forgotPwd", true);
						startActivityForResult(intent, 4003);
						dialog.dismissAll();
					}
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 3002 goes back to the first step, which finishes only on RESULT_OK, so that
					// screen stays open.
					setResult(3002);
					finish();
				}
			}).show();
		}
		ToastUtils.show(this, msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			startTime = dateChooser.getFrom_Date();
			endTime = dateChooser.getTo_date();

			// Passes when no end date is chosen, or when getDaysBetween is zero or more.
			if (!StringUtil.isNotEmpty(endTime) || dateChooser.getDaysBetween() >= 0) {
				if (StringUtil.isNotEmpty(monthQuotaInput.getText().toString())) {
					try {
					monthQuota = Double.valueOf(monthQuotaInput.getText()
							.toString());
					// An empty single quota becomes -1.0, which passes the 2000 limit below.
					if (StringUtil.isNotEmpty(singleQuotaInput.getText().toString())){
						singleQuota = Double.valueOf(singleQuotaInput.getText()
								.toString()) ;
					}else {
						singleQuota = -1.0;
					}
					} catch (NumberFormatException e) {
						ToastUtils.show(this, "请输入正确的金额");
						return;
					}
					

					if (agreementCheck.isChecked()) {
						// The bounds are inclusive: 100 and 20000 pass, while 99.99 or 20000.01
						// are refused.
						if (monthQuota < 100.0 || monthQuota > 20000.0) {
							ToastUtils.show(this, "每月额度不能小于100元大于20000元");
						} else {
							if(singleQuota > 2000.0){
								ToastUtils.show(this, "单笔额度不能大于2000元");
								return;
							}
							// Stops a second popup from opening when submit is tapped while one is
							// already shown.
							if (loadingDialog != null && loadingDialog.isShowing()) {
								return;
							}

							// A new listener is installed on each submit, so onInput uses the
							// quotas and dates just read.
							loadingDialog.listener = new PasswordPopup.PasswordPopupListener() {

								@Override
								public void onInput(String pwd) {
									// Cleared first, so a failed encryption does not send an
									// earlier password.
									txnPwd = null;
									try {
										// The key is the hex digest of the logged-in user name,
										// computed with MD5, so the encryption depends on the
										// session user.
										String phoneKey = DigestUtil.hexDigest(
												UserSession.getInstance()
														.getUserName(), "MD5");
										txnPwd = CryptoUtil.encrypt(pwd,
												phoneKey);
										addFamilyAccount();
									} catch (Exception e) {
										Throwable tr=e;
										Logger.error(getClass(), "二维码付款出错", tr);
										ToastUtils.show(getBaseContext(),
												"二维码付款出错");
									}

								}

								@Override
								public void onCancel() {
									ToastUtils.show(getBaseContext(), "交易取消");
								}
							};
							loadingDialog.showAt(topBarManager.view, this);
						}
					} else {
						ToastUtils.show(this, "请先阅读开通协议");
					}
				} else {
					ToastUtils.show(this, "每月额度不能为空");
				}

			} else {
				ToastUtils.show(this, "失效时间不能小于当前时间");
			}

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
		ViewUtil.updateButtonState(submitButton, new EditText[]{monthQuotaInput});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 23:
			// Identity check succeeded (result 23): open the reset screen with forgotPwd set and
			// close this one.
			if (resultCode == 23) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("forgotPwd", true);
				navigateTo(TxnPwdSetActivity.class, bundle);
				finish();
			}
			break;

		case 4003:
			// Result 1001 keeps this screen open; any other result from the reset screen closes
			// it.
			if(resultCode == 1001) {
			}else {
				finish();
			}
			break;

		default:
			// Every other request code, including 3001 from the contact picker, finishes the
			// screen.
			finish();
			break;
		}
	}

}
