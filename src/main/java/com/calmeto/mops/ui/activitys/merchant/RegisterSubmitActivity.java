/*
 * Second registration step: shows the phone number passed from RegisterActivity2 split into groups
 * and sends an SMS captcha for it right away. On confirm it submits the phone, encrypted password,
 * captcha and device environment to register. A successful response with user data is stored in
 * UserSession with the encrypted password, the success screen is opened, and result code 3 is set
 * so the previous screen closes too.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DeviceEnvUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.GetCaptchaButton;

public class RegisterSubmitActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText captchaEdit;
    private Button okButton;
    private GetCaptchaButton captchaButton;

    private TextView phoneText;

    private String phone;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_register_submit);

        topBarManager.setTitle("填写验证码");

        // Both extras come from RegisterActivity2; pwd is the plain password and is encrypted only
        // in onConfirm.
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");

        captchaButton = (GetCaptchaButton) findViewById(R.id.tv_getcaptcha);
        captchaButton.setActivity(this);
        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);

        captchaEdit = (EditText) findViewById(R.id.edit_captcha);

        phoneText = (TextView) findViewById(R.id.phone);
        // Spaces go in at index 3 and then 8, e.g. 12345678901 becomes "123 45678901" and then
        // "123 4567 8901"; the second insert needs a phone of at least seven characters.
        StringBuffer buffer = new StringBuffer(phone);
        buffer.insert(3, " ");
        buffer.insert(8, " ");
        phoneText.setText(buffer);

        captchaButton.setPhone(phone);
        captchaButton.sendCaptcha(phone);
    }

    @Override
    public final void onSuccess(int totalRequestCode, BaseResp response) {
        switch (totalRequestCode) {
            case 2001:
                UserData userData = BaseRequestFactory.parseResponse(response, UserData.class);
                // With no parsed user data nothing happens, and the screen stays open.
                if (userData != null) {
                    exitWithResult(1004);
                    userData.setPassword(onConfirm());
                    UserSession.getInstance().saveUserData(userData);
                    navigateTo(RegisterSuccessActivity.class, null);
                    // Result code 3 is what RegisterActivity2 checks in order to finish itself.
                    setResult(3);
                    finish();
                }
                break;
        }
    }

    @Override
    public final void onFailure(int totalRequestCode, String errMsg) {
        ToastUtils.show(this, errMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                String captcha = captchaEdit.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtils.show(this, "请输入验证码");
                    return;
                }
                requestManager.sendRequest(2001, new UserApi().register(phone, onConfirm(), captcha, "",
                        DeviceEnvUtil.getDeviceEnv(getApplication(), phone)));
                break;
        }
    }

    /**
     * Encrypts the stored password with the same key rule as RegisterActivity2, the phone followed
     * by its last five characters, and returns an empty string if encryption throws. It is called
     * both for the register request and for the password saved in the session.
     */
    private String onConfirm() {
        String encryptdata = phone + phone.substring(phone.length() - 5);
        String pwdSubmit = "";
        try {
            pwdSubmit = CryptoUtil.encrypt(pwd, encryptdata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pwdSubmit;
    }

    /**
     * 输入框监测
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
