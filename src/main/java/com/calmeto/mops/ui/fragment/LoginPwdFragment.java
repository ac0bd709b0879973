/*
 * Logs a user in with a phone number and password. initViews prefills the phone from presetPhone
 * or the saved "userName" preference and focuses the password field when a number is present. It
 * also wires a show-password toggle and links to code login, registration and password reset. The
 * login tap encrypts the password with a key derived from the phone and sends request type 1.
 * onResponse either opens POS activation or saves the session and opens FrameworkActivity.
 * onFailure handles error code "UMS.207" separately and routes other failures through onError.
 */
package com.calmeto.mops.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.ui.activitys.merchant.ActivePosActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.merchant.RegisterActivity2;
import com.calmeto.mops.ui.activitys.safecenter.SetLoginPwdActivity;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.PasswordToggleListener;

public final class LoginPwdFragment extends BaseFragment implements TextWatcher,
		View.OnClickListener
{

	private EditText edtPhone;
	private EditText edtPwd;
	private Button btnLogin;
	private Activity hostActivity;
	/**
	 * Ties the login request to its reply and its error handling.
	 */
	private final int loginRequestType = 1;
	private TextView tvForgetPwd;
	private TextView tvRegister;
	private String presetPhone;

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_loginnormal;
	}

	@Override
	public void initViews()
	{
		edtPhone = (EditText) findView(R.id.edt_phone);
		edtPwd = (EditText) findView(R.id.edt_pwd);
		tvForgetPwd = (TextView) findView(R.id.tv_forgetpwd);
		tvRegister = (TextView) findView(R.id.tv_register);
		btnLogin = (Button) findView(R.id.btn_login);
		final ImageButton ibVisible = (ImageButton) findView(R.id.pwd_visible);
		btnLogin.setOnClickListener(this);
		// The toggle switches whether edtPwd shows its text, driven by the ibVisible button.
		ibVisible.setOnClickListener(new PasswordToggleListener(ibVisible, edtPwd));
		tvForgetPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		edtPhone.addTextChangedListener(this);
		edtPwd.addTextChangedListener(this);

		if (!TextUtils.isEmpty(presetPhone))
		{
			edtPhone.setText(presetPhone);
		}
		else
		{
			String phone =
					PrefsUtil.getString(getActivity(), "userName", "");
			if (!ObjectUtils.isEmpty(phone))
			{
				edtPhone.setText(phone);
			}
		}
		// A prefilled phone moves the cursor straight to the password field.
		if (!ObjectUtils.isEmpty(edtPhone.getText().toString()))
		{
			edtPwd.requestFocus();
		}

		findView(R.id.tv_pwdcode).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Returns to the code-login LoginActivity and closes the current host.
				LoginPwdFragment.super.jumpTo(LoginActivity.class);
				mActivity.finish();
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onResponse(int requestType, BaseResp response)
	{
		switch (requestType)
		{
		case loginRequestType:
		{
			final UserData userData =
					BaseRequestFactory.parseResponse(response, UserData.class);
			// A null parse result counts as a failed login and only shows a toast.
			if (!ObjectUtils.isEmpty(userData))
			{
				// The plain typed password, not the encrypted form, is stored on the user data.
				userData.setPassword(edtPwd.getText().toString());

				// A nextStep of "3" sends the user to POS activation with the user data in the
				// intent; the session is not saved and the host stays open. nextStep must be
				// non-null here. Any other value saves the session, raises 1004, opens the main
				// screen and finishes the host.
				if (userData.getNextStep().equals("3"))
				{
					Intent intent = new Intent();
					intent.putExtra("userdata", userData);
					intent.setClass(getActivity(), ActivePosActivity.class);
					startActivity(intent);
				}
				else
				{
					notifyEvent(1004);
					UserSession.getInstance().saveUserData(userData);
					super.jumpTo(FrameworkActivity.class);
					getActivity().finish();
				}
				// 友盟统计
				com.umeng.analytics.MobclickAgent.onProfileSignIn(userData.getUserId());
				// 保存本次的登录方式
				PrefsUtil.putString(mActivity, "logintype", "pwd");
			}
			else
			{
				ToastUtils.show(getActivity(), "登录失败");
			}
		}
		break;
		}
	}

	@Override
	public void onError(int requestType, String message)
	{
		switch (requestType)
		{
		case loginRequestType:
		{
			// 错误提示
			ToastUtils.show(getActivity(), message);
		}
		break;
		}

	}

	@Override
	public void onFailure(final int requestType, String errorCode,
			String errorContent)
	{
		// "UMS.207" shows errorContent for any request type. Other codes go through onError, which
		// only shows login errors. errorCode must be non-null.
		if (errorCode.equals("UMS.207"))
		{
			ToastUtils.show(getActivity(), errorContent);
		}
		else
		{
			onError(requestType, errorContent);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_login:
		{
			// 进行登录
			try
			{
				String phone = edtPhone.getText().toString();
				// Invalid numbers are rejected locally, and no request is sent.
				if (StringUtil.isMobileNumber(phone))
				{
					// 以手机号加其后五位作为加密密钥
					String password =
							phone + phone.substring(phone.length() - 5);
					String pwdDES =
							CryptoUtil.encrypt(edtPwd.getText().toString(), password);
					requestManager.sendRequest(loginRequestType,
							new UserApi().login(phone,
									pwdDES));
				}
				else
				{
					ToastUtils.show(getActivity(), "请输入正确的手机号");
				}
			}
			catch (Exception e)
			{
				Logger.error(getClass(),
						"Login Pwd Encrypt"
								+ " + e.getMessage():" + e);
			}
		}
		break;
		// 注册
		case R.id.tv_register:
		{
			super.jumpTo(RegisterActivity2.class);
		}
		break;

		// 忘记密码
		case R.id.tv_forgetpwd:
		{
			Intent intent = new Intent();
			// Uses isPhoneNumber rather than the login's isMobileNumber. The number is passed to
			// the reset screen only when it passes.
			if (StringUtil.isPhoneNumber(edtPhone.getText().toString()))
			{
				intent.putExtra("reg_phone", edtPhone.getText()
						.toString());
			}
			intent.setClass(getActivity(), SetLoginPwdActivity.class);
			startActivity(intent);
		}
		break;
		}

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		hostActivity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}
}
