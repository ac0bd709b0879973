/*
 * Registers a personal user. Three inputs (phone, password, captcha) drive the submit button's
 * state, and submitting encrypts the password with a key built from the phone number before
 * sending request 0. A response to request 0 carries the phone to the login screen and closes the
 * host activity, and errors are shown as toasts. The agreement link opens the terms page in a web
 * screen.
 */
package com.calmeto.mops.ui.fragment;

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
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DeviceEnvUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.GetCaptchaButton;
import com.calmeto.mops.widget.PasswordToggleListener;

public final class PersonalRegisterFragment extends BaseFragment
        implements TextWatcher, View.OnClickListener {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText captchaEdit;
    private EditText codeEdit;
    private TextView agreementView;
    private Button submitButton;
    private GetCaptchaButton captchaButton;
    /**
     * Stored on submit so onResponse can pass the registered number to the login screen.
     */
    private String phone;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personalregister;
    }

    @Override
    public void initViews() {
        phoneEdit = findView(R.id.edt_phone);
        passwordEdit = findView(R.id.edt_pwd);
        captchaEdit = findView(R.id.edt_captcha);
        codeEdit = findView(R.id.edt_code);
        agreementView = findView(R.id.tv_agreement);
        submitButton = findView(R.id.btn_submit);
        captchaButton = findView(R.id.tv_getcaptcha);
        captchaButton.setActivity(activity);
        agreementView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        ImageButton passwordView = findView(R.id.pwd_visible);
        passwordView.setOnClickListener(new PasswordToggleListener(passwordView, passwordEdit));
        // Sets the initial button state; the code field is never part of the checked set.
        ViewUtil.updateButtonState(submitButton, new EditText[]{phoneEdit, passwordEdit, captchaEdit});
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the captcha button's phone in step with the trimmed input before the
                // button state is refreshed.
                captchaButton.setPhone(s.toString().trim());
                ViewUtil.updateButtonState(submitButton, new EditText[]{phoneEdit, passwordEdit, captchaEdit});
            }
        });
        // Password and captcha reuse this fragment's own afterTextChanged; the phone field has its
        // own watcher above.
        passwordEdit.addTextChangedListener(this);
        captchaEdit.addTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResponse(int requestCode, BaseResp response) {
        ToastUtils.show(activity, "注册成功，请登录");
        // The toast shows for every response, but only request 0, the registration, leads on to
        // login.
        if (0 == requestCode) {
            Intent intent = new Intent();
            intent.putExtra("reg_phone", phone);
            intent.setClass(activity, LoginActivity.class);
            startActivity(intent);
            // Finishing the activity takes the registration page off the back stack.
            getActivity().finish();
        }
    }

    @Override
    public void onError(int requestCode, String errorMessage) {
        ToastUtils.show(activity, errorMessage);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_submit:
                    phone = phoneEdit.getText().toString();
                    // Checked before the key is built, since the substring below needs at least
                    // five characters.
                    if (!StringUtil.isMobileNumber(phone)) {
                        ToastUtils.show(activity, "请输入正确的手机号");
                        break;
                    }
                    String temp = phone;
                    // The key is the phone followed by its last five digits, so an 11-digit number
                    // gives a 16-character key, which CryptoUtil uses as AES-128.
                    String str = temp + temp.substring(temp.length() - 5);
                    String password = CryptoUtil.encrypt(passwordEdit.getText().toString(), str);

                    String captcha = captchaEdit.getText().toString();
                    String code = codeEdit.getText().toString();
                    // The code field may be empty; it is sent as typed.
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(captcha)){
                        BaseRequest request = new UserApi().register(phone, password, captcha, code, DeviceEnvUtil.getDeviceEnv(getActivity().getApplication(), phone));
                        requestManager.sendRequest(0,request);
                    }
                    break;
                case R.id.tv_agreement:
                    Intent intent = new Intent(activity, CommonWebActivity.class);
                    intent.putExtra("ACTIVITY_TITLE", "用户协议");
                    // The terms page address comes from the shared API URL configuration.
                    intent.putExtra("VALUE", ApiUrlConfig.getInstance().serviceUrl);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while building or sending the request, including the
            // IllegalStateException CryptoUtil throws when encryption fails, ends here as a
            // generic toast instead of crashing.
            ToastUtils.show(activity, "系统错误");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ViewUtil.updateButtonState(submitButton, new EditText[]{phoneEdit, passwordEdit, captchaEdit});
    }
}
