/*
 * Logs a user in with a phone number and an SMS code. initViews fills the phone field from
 * presetPhone or the saved "userName" preference and keeps the captcha button's phone in step with
 * the field. It also wires links to password login, registration, password reset and a service
 * agreement page. The login tap checks the number, builds a UserParam with device info and sends
 * it to "user/verifyCodeLogin" as request type 1. onResponse saves the session, raises event 1004,
 * opens either a new-member success screen or the main FrameworkActivity, and records "code" as
 * the last login method.
 */
package com.calmeto.mops.ui.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.request.user.UserParam;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginNewMemberSuccessActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginPwdActivity;
import com.calmeto.mops.ui.activitys.merchant.RegisterActivity2;
import com.calmeto.mops.ui.activitys.safecenter.SetLoginPwdActivity;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.DeviceEnvUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.GetCaptchaButton;

public final class LoginCodeFragment extends BaseFragment implements TextWatcher,
		View.OnClickListener
{
	private EditText edtPhone;
	private EditText edtCode;
	private Button btnLogin;
	/**
	 * Request id shared by sendRequest, onResponse and onError, so that replies are matched to the
	 * login call.
	 */
	private final int loginRequestType = 1;
	private TextView tvForgetPwd;
	private TextView tvRegister;
	private GetCaptchaButton captchaButton;
	/**
	 * When non-empty, it takes priority over the saved preference in initViews.
	 */
	private String presetPhone;

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_loginverifycode;
	}

	@Override
	public void initViews()
	{
		edtPhone = (EditText) findView(R.id.edt_phone);
		edtCode = (EditText) findView(R.id.edt_pwd);
		tvForgetPwd = (TextView) findView(R.id.tv_forgetpwd);
		tvRegister = (TextView) findView(R.id.tv_register);
		btnLogin = (Button) findView(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		captchaButton = (GetCaptchaButton) findView(R.id.tv_getcaptcha);
		edtPhone.addTextChangedListener(this);
		edtCode.addTextChangedListener(this);

		// The captcha button is given the number directly here because the phone watcher that
		// syncs it is added further down and would miss this setText.
		if (!TextUtils.isEmpty(presetPhone))
		{
			edtPhone.setText(presetPhone);
			captchaButton.setPhone(presetPhone);
		}
		else
		{
			// 获取保存的登录的账号
			String phone =
					PrefsUtil.getString(getActivity(), "userName", "");
			if (!ObjectUtils.isEmpty(phone))
			{
				edtPhone.setText(phone);
				captchaButton.setPhone(phone);
			}
		}
		// A prefilled phone moves the cursor straight to the code field.
		if (!ObjectUtils.isEmpty(edtPhone.getText().toString()))
		{
			edtCode.requestFocus();
		}

		captchaButton.setActivity(mActivity);

		edtPhone.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Trimmed, so spaces typed around the number are not passed to the captcha button.
				captchaButton.setPhone(s.toString().trim());
			}
		});

		findView(R.id.tv_pwdlogin).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Finishes the host after opening the password screen, so pressing back does not
				// return here.
				LoginCodeFragment.super.jumpTo(LoginPwdActivity.class);
				mActivity.finish();
			}
		});

		findView(R.id.tv_rule).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("ACTIVITY_TITLE", "天天掌柜平台服务协议");
				intent.putExtra("VALUE",
						ApiUrlConfig.getInstance().serviceUrl);
				startActivity(intent);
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
				// The typed code is stored as the user's password before the data is saved.
				userData.setPassword(edtCode.getText().toString());
				int isReg = userData.getUser().getIsReg();
				PrefsUtil.getString(getActivity(), userData.getUser().getUserName() + "pwdflag", "0");
				// An isReg of 1 marks a new member, who sees the success screen; any other value
				// goes to the main screen. Both paths save the session and raise 1004 before
				// finishing the host, though in a different order.
				if(isReg==1)
				{
					Intent intent = new Intent();
					UserSession.getInstance().saveUserData(userData);
					intent.setClass(getActivity(), LoginNewMemberSuccessActivity.class);
					notifyEvent(1004);
					startActivity(intent);
					mActivity.finish();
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
				PrefsUtil.putString(mActivity, "logintype", "code");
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
		// Only login errors are shown; other request types are ignored.
		case loginRequestType:
		{
			// 错误提示
			ToastUtils.show(getActivity(), message);
		}
		break;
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
					UserApi userApi = new UserApi();
					String verifyCode = edtCode.getText().toString();
					UserParam param = new UserParam();
					// Device info is computed for the typed phone and sent along with it.
					param.setDeviceEnv(DeviceEnvUtil.getDeviceEnv(MyApplication.getInstance(), phone));
					param.setUserName(phone);
					param.setVerifyCode(verifyCode);
					requestManager.sendRequest(loginRequestType,
							userApi.createRequest("user/verifyCodeLogin", param));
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
			// Uses isPhoneNumber rather than the isMobileNumber check used for login. The number
			// is passed on only when it passes; otherwise the reset screen opens without it.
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
