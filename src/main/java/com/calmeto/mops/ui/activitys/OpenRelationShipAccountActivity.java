/*
 * Collects the phone number of the person who will receive a family account, either typed in or
 * picked from the contacts, and checks it with the server before moving on. Pressing submit stores
 * the input in phone and sends a user/info request. Its success callback checks the number's
 * format and shows a confirmation dialog whose button opens OpenRelationShipAccountActivitySecond
 * with request 1001. When that screen returns RESULT_OK, this one finishes too. Picking a contact
 * uses request 3001, and the number read back is cut to at most eleven characters before it fills
 * the input.
 */
package com.calmeto.mops.ui.activitys;

import am.widget.multiactiontextview.MultiActionTextView;
import am.widget.multiactiontextview.MultiAction;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.UserParam;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.address.DialogHelper;

/**
 * 开通亲情账户
 * 
 */
public class OpenRelationShipAccountActivity extends BaseActivity implements
		TextWatcher, OnClickListener {
	EditText phoneInput;

	private Button submitButton;
	private ImageView contactButton;
	/**
	 * Number captured when submit is pressed. onSuccess and the confirm button read this value,
	 * not the live input, so edits made after submitting do not change what is checked or passed
	 * on.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openrelationshipaccount);
		topBarManager.setTitle("开通亲情账户");
		topBarManager.setTitleBarBackground(R.color.white);

		this.phoneInput = (EditText) findViewById(R.id.edt_code);
		this.submitButton = (Button) findViewById(R.id.btn_submit);
		this.submitButton.setOnClickListener(this);

		// Sets the submit button's state from the empty input at start-up; afterTextChanged
		// repeats the same call on every edit.
		ViewUtil.updateButtonState(submitButton, new EditText[]{this.phoneInput});
		phoneInput.addTextChangedListener(this);
		phoneInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the soft keyboard on tap; any exception is swallowed, so the tap cannot
				// crash the screen.
				try {
					InputMethodManager imm = (InputMethodManager) OpenRelationShipAccountActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(phoneInput, 0);
				} catch (Exception e) {
				}

			}
		});
		contactButton = (ImageView) findViewById(R.id.number_right_btn);
		if (contactButton != null) {
			contactButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					// 3001 is matched in onActivityResult, which reads the chosen contact's number
					// into the input.
					startActivityForResult(intent,3001);
				}
			});
		}

		MultiActionTextView textView = (MultiActionTextView) findViewById(R.id.tv_tishi);
		String des = "温馨提示：请确保对方手机号码已开通天天掌柜账户。";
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
		// The format is checked only after the server answers, so a malformed number still sends a
		// request and then just gets a toast.
		if (StringUtil.isPhoneNumber(phone)) {
			final DialogHelper dialog = new DialogHelper();
			View view = View.inflate(this, R.layout.dialog_text, null);
			TextView contentView = (TextView) view.findViewById(R.id.dlg_title);
			contentView.setText("温馨提示");
			LinearLayout.LayoutParams passwordParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			passwordParam.setMargins(20, 28, 20, 10);
			((TextView)view.findViewById(R.id.dlg_title)).setLayoutParams(passwordParam);
			contentView = (TextView) view.findViewById(R.id.dlg_content);
			contentView.setText("请认真核对对方手机号码，开通亲情账户后对方使用亲情账户支付无需您的确认。");
			contentView = (TextView) view.findViewById(R.id.dlg_text);
			contentView.setText(phone);
			// 13*2 gives 26, which setTextSize reads as scaled pixels, making the number larger
			// than the body text.
			contentView.setTextSize(13*2);
			contentView.setGravity(Gravity.CENTER);
			Button button = (Button)view.findViewById(R.id.btn_sub);
			button.setText("确定开通");
			View cancelView = view.findViewById(R.id.btn_cancel);
			cancelView.setVisibility(View.GONE);
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(OpenRelationShipAccountActivity.this,OpenRelationShipAccountActivitySecond.class);
					intent.putExtra("phone", phone);
					// 1001 lets onActivityResult close this screen as well when the second step
					// reports RESULT_OK.
					startActivityForResult(intent, 1001);
					dialog.dismissAll();
				}
			});
			dialog.createDialog(this, view, null, null, null, null, null);
			dialog.showAll();
		} else {
			ToastUtils.show(this, "请输入正确的手机号码");
		}
		// Runs after both branches, so the keyboard is hidden whether the dialog or the toast
		// appears.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
		} catch (Exception e) {
		}

	}

	@Override
	public final void onFailure(int flag, String msg) {
		// A failed lookup only shows the message, and the user stays on this screen to correct the
		// number.
		ToastUtils.show(this, msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The raw text, spaces included, is sent as the user name and later passed to the
			// second step.
			phone = phoneInput.getText().toString();
			UserParam param = new UserParam();
			param.setUserName(phone);
			requestManager.sendRequest(0, new UserApi().createRequest(
					"user/info", param));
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
		// Runs after every edit of the phone field, keeping the button state in step with its
		// content.
		ViewUtil.updateButtonState(submitButton, new EditText[]{phoneInput});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		case 3001:
			// Reached only when the picker returned a contact; a cancelled pick leaves the input
			// unchanged.
			if (data != null && resultCode == RESULT_OK) {
				String str = getContactPhone(data.getData());
				if(str != null && !"".equals(str.trim())) {
					// Drops everything up to and including a +86 prefix, so "+86 138 0013 8000"
					// becomes " 138 0013 8000".
					int n = str.indexOf("+86");
					if(n != -1) {
						str = str.substring(n + 3);
					}
					// Spaces are removed only when the text is longer than eleven characters. The
					// 14-character example becomes 13800138000, which at exactly eleven is not cut
					// further; anything still longer keeps its last eleven characters.
					if(str != null && str.length() > 11) {
						str = str.replace(" ", "");
						if(str.length() > 11) {
							str = str.substring(str.length()-11);
						}
					}
				}
				
				// An empty result, such as from a contact without a number, clears the input.
				phoneInput.setText(str);
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the first phone number of the picked contact. The contact row supplies _ID and
	 * HAS_PHONE_NUMBER, and only when the latter is "1" is the phone table queried by CONTACT_ID.
	 * Returns "" when the contact has no number; any exception, such as reading from an empty
	 * cursor, shows a toast and also returns "".
	 */
	private String getContactPhone(Uri uri) { // 获取联系人电话
		String phone = "";
		Cursor cursor = null;
		Cursor phones = null;
		try {
			// 得到ContentResolver对象
			ContentResolver cr = getContentResolver();
			// 取得电话本中开始一项的光标
			cursor = cr.query(uri, null, null, null, null);
			cursor.moveToFirst();

			String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
			String hasPhone = cursor.getString(cursor .getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			
			boolean haveContact = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
			if (haveContact) {
				phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
						null, 
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, 
						null, 
						null);
				// 取得电话本中开始一项的光标
				phones.moveToFirst();
				phone = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
		} catch (Exception e) {
			ToastUtils.show(this, "此联系人不可选取，请手动输入");
			phone = "";
		} finally {
			// Both cursors are closed here even when a query or a read throws.
			if (cursor != null) {
				cursor.close();
			}
			if (phones != null) {
				phones.close();
			}
		}
		return phone;
	}

}
