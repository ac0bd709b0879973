/*
 * Changes the login password. The submit button's enabled state follows the four inputs, and the
 * click handler validates and encrypts them before sending user/changepwd as request 0. On success
 * the new plain password is stored in preferences and the user is sent to LoginActivity. On
 * failure a message is shown, with a default when the server gives none.
 */
package com.calmeto.mops.ui.activitys.safecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.ChangepwdParam;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;

public class ModifyLoginPwdActivity extends BaseActivity implements TextWatcher,View.OnClickListener {

	Button submitButton;
	EditText phoneEdit,oldPwdEdit,confirmPwdEdit,newPwdEdit;
	private String phone, oldPassword, newPassword, confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_login_pwd);
		topBarManager.setTitle("修改登录密码");
		topBarManager.setTitleBarBackground(R.color.white);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		oldPwdEdit = (EditText) findViewById(R.id.edt_pwd);
		newPwdEdit = (EditText) findViewById(R.id.edt_new_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.edt_new_pwd_confirm);
		submitButton = (Button) findViewById(R.id.btn_submit);
		// Sets the starting button state; the watchers below repeat this after every edit of any
		// of the four fields.
		ViewUtil.updateButtonState(submitButton, phoneEdit,oldPwdEdit,confirmPwdEdit,newPwdEdit);
		// The phone field has its own watcher, while the three password fields share this activity
		// as their watcher.
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				ViewUtil.updateButtonState(submitButton, phoneEdit,oldPwdEdit,confirmPwdEdit,newPwdEdit);
			}
		});
		oldPwdEdit.addTextChangedListener(this);
		newPwdEdit.addTextChangedListener(this);
		confirmPwdEdit.addTextChangedListener(this);
		submitButton.setOnClickListener(this);
		
		// When the session has a user name, the phone is filled in and locked; otherwise the user
		// types it.
		if (!StringUtil.isNotEmpty(UserSession.getInstance().getUserName())) {
			phoneEdit.setEnabled(true);
		} else {
			phoneEdit.setText(UserSession.getInstance().getUserName());
			phoneEdit.setEnabled(false);
		}
	}

	@Override
	public void onSuccess(int requestCode, BaseResp resp) {
		if (requestCode == 0) {
			ToastUtils.show(this, "密码修改成功");
			Intent intentBackLogin = new Intent();
			intentBackLogin.putExtra("reg_phone", phoneEdit.getText().toString());
			// Stores the raw text of the new password field, not the encrypted value that was
			// sent.
			PrefsUtil.putString(this, "USER_PASSWORD", newPwdEdit.getText().toString());
			navigateTo(LoginActivity.class, null);
			finish();
		}
	}

	@Override
	public void onFailure(int requestCode, String message) {
		// Falls back to a default message when the failure has no text.
		if (message == null || message.length() == 0) {
			message = "修改失败";
		}
		ToastUtils.show(this, message);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		ViewUtil.updateButtonState(submitButton, phoneEdit, oldPwdEdit, confirmPwdEdit, newPwdEdit);

	}

	@Override
	public void onClick(View v) {
		// Any exception thrown during validation, encryption or sending ends in a generic error
		// toast instead of a crash.
		try {
			switch (v.getId()) {
			case R.id.btn_submit:// 按钮

				phone = phoneEdit.getText().toString();
				if (!StringUtil.isPhoneNumber(phone)) {
					ToastUtils.show(this, "请输入正确的手机号");
					return;
				}

				// The salt is the phone followed by its last five characters: for example,
				// "13800138000" gives "1380013800038000".
				String salt = phone + phone.substring(phone.length() - 5);
				// All three passwords use the same salt, so new and confirm can be compared in
				// encrypted form below.
				oldPassword = CryptoUtil.encryptWithSalt(oldPwdEdit
						.getText().toString(), salt);
				newPassword = CryptoUtil.encryptWithSalt(newPwdEdit
						.getText().toString(), salt);
				confirmPassword = CryptoUtil.encryptWithSalt(
						confirmPwdEdit.getText().toString(), salt);
				if (StringUtil.isEmpty(oldPassword)) {
					ToastUtils.show(this, "请输入原密码");
					return;
	            } else if(oldPwdEdit.length()<6 || newPwdEdit.length()<6){
	            	ToastUtils.show(this, "密码长6-20");
					return;
				} else if (!newPassword.equals(confirmPassword)) {
					ToastUtils.show(this, "密码不一致");
					return;
				}
				
				// 检查手机号与旧密码是否填写
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {
					// Request code 0 is the one onSuccess matches.
					ChangepwdParam param = new ChangepwdParam();
					param.setPhone(phone);
					param.setOldPwd(oldPassword);
					param.setNewPwd(newPassword);
					requestManager.sendRequest(0, new UserApi().createRequest("user/changepwd", param));
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			ToastUtils.show(this, "系统异常,请退出重试");
		}
	}
}
