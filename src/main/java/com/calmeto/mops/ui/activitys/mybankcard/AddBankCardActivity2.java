/*
 * Collects a bank card number, plus name and ID number for users who are not yet real-name
 * authenticated, and sends an encrypted real-name-auth request. The reply goes to
 * MyBankCardCheckActivity2. Everything depends on the QueryCondition passed in as query_condition.
 * Without it the screen redirects to AddBankCardFirst. Without a transaction password it first
 * launches TxnPwdSetActivity and rebuilds itself once that returns success. Its real-name flag
 * picks one of two layouts. The scanner, the password screen and the check screen all return
 * through onActivityResult, told apart by request code.
 */
package com.calmeto.mops.ui.activitys.mybankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.intsig.ccrengine.CCREngine;
import com.intsig.ccrengine.ISCardScanActivity;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.request.bank.BankRealNameAuthParam;
import com.calmeto.mops.manager.response.CardBinInfo;
import com.calmeto.mops.manager.response.card.QueryCondition;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.address.DialogHelper;

/**
 * 添加银行卡界面
 * 
 */
public class AddBankCardActivity2 extends BaseActivity implements
		TextWatcher, View.OnClickListener {
	private EditText cardNoEdit;
	private EditText cardNameEdit;
	private EditText idCardEdit;
	private Button submitButton;
	/**
	 * Read by onConfirm, onClick, afterTextChanged and onSuccess, so every handler relies on it
	 * being set before the form exists.
	 */
	private QueryCondition queryCondition;

	private CCREngine.ResultData scanResult;
	private ImageView cameraButton;
	private TextView supportBankView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topBarManager.setTitle(R.string.add_card);
		topBarManager.setTitleBarBackground(R.color.white);

		if (getIntent() != null) {
			queryCondition = (QueryCondition) getIntent().getSerializableExtra(
					"query_condition");
			onConfirm();
		} else {
			navigateTo(AddBankCardFirst.class, null);
			finish();
		}

	}

	/**
	 * Decides what the screen shows: first the transaction password, then one of two layouts. It
	 * runs again from onActivityResult after a password is set, so the layout branches can be
	 * reached on a second pass.
	 */
	private void onConfirm() {
		if (queryCondition != null) {

			// No layout is set before leaving for TxnPwdSetActivity; the form is built only after
			// the password result comes back.
			if (!queryCondition.isSetTxnPass()) {// 设置支付密码
				startActivityForResult(new Intent(this, TxnPwdSetActivity.class),TXN_PASSWD_REQUEST_CODE);
			} else if(queryCondition.isRealNameAuth()){
				// Authenticated users only need a card number. The name is filled from the stored
				// user info and no ID field is looked up, so idCardEdit stays null in this branch.
				setContentView(R.layout.activity_addmycard_second);
				cardNameEdit = (EditText) findViewById(R.id.card_name);
				cardNameEdit.setText(UserSession.getInstance().loadUserInfo()
						.getPersonName());
				
				cardNoEdit = (EditText) findViewById(R.id.card_no);
				cardNoEdit.addTextChangedListener(this);
				
				submitButton = (Button) findViewById(R.id.btn_submit);
				submitButton.setOnClickListener(this);

				cameraButton = (ImageView) findViewById(R.id.im_camera);
				cameraButton.setOnClickListener(this);

				supportBankView = (TextView) findViewById(R.id.suport_bank);
				supportBankView.setOnClickListener(this);
				
			}else {
				// Unauthenticated users fill in name, ID number and card number, and each field
				// refreshes the submit button through afterTextChanged.
				setContentView(R.layout.activity_addmycard2);
				cardNameEdit = (EditText) findViewById(R.id.card_name);
				cardNameEdit.addTextChangedListener(this);

				idCardEdit = (EditText) findViewById(R.id.edt_idcard);
				idCardEdit.addTextChangedListener(this);

				cardNoEdit = (EditText) findViewById(R.id.card_no);
				cardNoEdit.addTextChangedListener(this);

				submitButton = (Button) findViewById(R.id.btn_submit);
				submitButton.setOnClickListener(this);

				cameraButton = (ImageView) findViewById(R.id.im_camera);
				cameraButton.setOnClickListener(this);

				supportBankView = (TextView) findViewById(R.id.suport_bank);
				supportBankView.setOnClickListener(this);
			}
		} else {
			navigateTo(AddBankCardFirst.class, null);
			finish();
		}
	}

	/**
	 * Encrypts one field with a key made from the hex MD5 digest of the user name. If encryption
	 * throws, the stack trace is printed and an empty string is returned, so the request still
	 * goes out with that field empty.
	 */
	private static String encryptParam(String userName, String param) {
		String encryptStr = "";
		try {
			encryptStr = CryptoUtil
					.encrypt(param, DigestUtil.hexDigest(userName, "MD5"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptStr;
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp resultData) {
		switch (requestCode) {
		// Both branches send the same extras and differ only in where the ID number comes from:
		// the stored user info when authenticated, the typed field otherwise. bankcard_no keeps
		// the spaces as typed.
		case REAL_NAME_AUTH_REQUEST_CODE:
			if (queryCondition.isRealNameAuth()) {
				CardBinInfo cardBinInfo = BaseRequestFactory.parseResponse(resultData,
						CardBinInfo.class);
				Intent intent = new Intent(this, MyBankCardCheckActivity2.class);
				intent.putExtra("bankcard_no", cardNoEdit.getText().toString());
				intent.putExtra("bankcard_info", cardBinInfo);
				if (scanResult != null) {
					intent.putExtra("ccrresult", scanResult);
				}
				intent.putExtra("is_real_name_auth", queryCondition.isRealNameAuth());
				intent.putExtra("id_card_no", UserSession.getInstance().loadUserInfo().getIdNo());
				intent.putExtra("real_name", cardNameEdit.getText().toString());
				// Started for result with ADD_CARD_REQUEST_CODE, so onActivityResult can pass the
				// check screen's outcome on to this screen's caller.
				startActivityForResult(intent, ADD_CARD_REQUEST_CODE);
			} else {
			CardBinInfo cardBinInfo = BaseRequestFactory.parseResponse(resultData,
					CardBinInfo.class);
			Intent intent = new Intent(this, MyBankCardCheckActivity2.class);
			intent.putExtra("bankcard_no", cardNoEdit.getText().toString());
			intent.putExtra("bankcard_info", cardBinInfo);
			if (scanResult != null) {
				intent.putExtra("ccrresult", scanResult);
			}
			intent.putExtra("is_real_name_auth", queryCondition.isRealNameAuth());
			intent.putExtra("id_card_no",idCardEdit.getText().toString());
			intent.putExtra("real_name", cardNameEdit.getText().toString());
			startActivityForResult(intent, ADD_CARD_REQUEST_CODE);
			}
			break;
		}
	}

	@Override
	public final void onFailure(int requestCode, String errorMsg) {
		ToastUtils.showToast(AddBankCardActivity2.this, errorMsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Checks run in a fixed order and stop at the first failure, each showing one hint.
			// The order is name, ID presence and ID format (only when not authenticated), then
			// card number.
			boolean canSubmit = true;
			if (!queryCondition.isRealNameAuth()) {
				if (TextUtils.isEmpty(cardNameEdit.getText())) {
					ToastUtils.showToast(this, R.string.card_name_hint);
					canSubmit = false;
				} else if (TextUtils.isEmpty(idCardEdit.getText())) {
					ToastUtils.showToast(this, R.string.id_card_hint);
					canSubmit = false;
				} else if (!StringUtil.isValidIdCard(idCardEdit.getText()
						.toString())) {
					ToastUtils.showToast(this, R.string.idcard_verify);
					canSubmit = false;
				}

			}
			if (canSubmit) {
				if (TextUtils.isEmpty(cardNoEdit.getText())) {
					ToastUtils.showToast(this, R.string.card_no_hint);
					canSubmit = false;
				}
			}

			if (canSubmit) {
				final BankRealNameAuthParam param = new BankRealNameAuthParam();
				String userName = UserSession.getInstance().getUserName();
				// Spaces are removed before encryption, so the prefix test below sees the bare
				// digits.
				String cardNo = cardNoEdit.getText().toString().replace(" ", "");
				param.setCardNo(encryptParam(userName, cardNo));
				String idCardNo;
				if (queryCondition.isRealNameAuth()) {
					idCardNo = UserSession.getInstance().loadUserInfo().getIdNo();	
				}else {
					idCardNo = idCardEdit.getText().toString();
				}
				param.setIdNo(encryptParam(userName, idCardNo));
				// The name always comes from the field. For authenticated users it holds the
				// stored name set in onConfirm, unless the user changed it.
				param.setRealName(encryptParam(userName, cardNameEdit.getText()
						.toString()));

				// A number that does not start with 62 opens a confirmation dialog. The request is
				// sent only if the user continues, and cancelling just closes the dialog. Numbers
				// starting with 62 are sent at once.
				if (!cardNo.startsWith("62")) {// 非62开头银行卡卡的提示
					final DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.createDialog(this, null,
							"使用非62开头银行卡支付无法享受银联专属优惠，是否继续操作？", "继续", "取消",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// param is final so this listener can capture it. It is sent
									// under REAL_NAME_AUTH_REQUEST_CODE, the only code onSuccess
									// handles.
									requestManager
											.sendRequest(REAL_NAME_AUTH_REQUEST_CODE,
													new BankCardRequests()
															.createRequest(
																	"bankCard/realNameAuth",
																	param));
									dialogHelper.dismissAll();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogHelper.dismissAll();
								}
							});
					dialogHelper.showAll();
				} else {
					requestManager
					.sendRequest(REAL_NAME_AUTH_REQUEST_CODE,
							new BankCardRequests()
									.createRequest(
											"bankCard/realNameAuth",
											param));
				}
			}
			break;

		case R.id.im_camera:
			Intent intent = new Intent(this, ISCardScanActivity.class);
			intent.putExtra("EXTRA_KEY_APP_KEY",
					"YOUR_CCR_APP_KEY");
			// 获取卡号图片
			intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", true);
			intent.putExtra("EXTRA_KEY_ORIENTATION",
					"ORIENTATION_VERTICAL");
			startActivityForResult(intent, 100);
			break;
		case R.id.suport_bank:
			Intent bankIntent = new Intent(this, CommonWebActivity.class);
			bankIntent.putExtra("ACTIVITY_TITLE", "支持银行卡列表");
			bankIntent.putExtra("VALUE", ApiUrlConfig.getInstance().supportUrl);
			startActivity(bankIntent);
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
		// In the authenticated layout only the card number gates the button, since the name is
		// prefilled and there is no ID field.
		if (queryCondition.isRealNameAuth()) {
			ViewUtil.updateButtonEnabled(submitButton, new EditText[] { cardNoEdit });
		} else {
			ViewUtil.updateButtonEnabled(submitButton, new EditText[] { cardNoEdit, cardNameEdit, idCardEdit });
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is tested first, so the password and add-card branches below run only
		// for other codes.
		if (resultCode == RESULT_OK && requestCode == 100) {
			scanResult = (CCREngine.ResultData) data
					.getSerializableExtra("EXTRA_KEY_RESULT");
			cardNoEdit.setText(scanResult.getCardNumber());
		} else if (resultCode == RESULT_CANCELED && requestCode == 100) {
			if (data == null) {
				return;
			}
			 Toast.makeText(
					 this,
					 "Error >>> "
							 + resultCode,
							 Toast.LENGTH_SHORT).show();
		} else if(TXN_PASSWD_REQUEST_CODE == requestCode){
			if(data != null){
				boolean isSetTxnPass = data.getBooleanExtra("result", false);
				if (!isSetTxnPass) {
					finish();
				}else {
					queryCondition.setIsSetTxnPass(isSetTxnPass);
					onConfirm();
				}
			} else {
				finish();
			}
		}else if(requestCode == ADD_CARD_REQUEST_CODE){
			setResult(resultCode);
			finish();
		}
		
	}
	/**
	 * 4004 is also the code AddBankCardFirst uses to start this screen, so a result code flows
	 * back through both screens.
	 */
	private static final int REAL_NAME_AUTH_REQUEST_CODE  = 2001;
	private static final int TXN_PASSWD_REQUEST_CODE  = 2002;
	private static final int ADD_CARD_REQUEST_CODE  = 4004;

}
