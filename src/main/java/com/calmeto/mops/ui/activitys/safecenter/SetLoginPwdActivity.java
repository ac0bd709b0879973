/*
 * Resets the login password of a phone-number account using an SMS code. The phone field is filled
 * from the "reg_phone" extra, or locked to the session user name when someone is logged in. Every
 * edit in the four fields re-runs ViewUtil.updateButtonState, and phone edits also pass the
 * trimmed number to the captcha button. On submit the number is checked, both passwords are
 * encrypted under a salt built from the phone number and compared, and a "user/resetpwd" request
 * is sent as request type 0. onSuccess for type 0 opens LoginActivity and closes this screen; any
 * other request type is treated as a sent captcha.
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
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.GetCaptchaButton;

public class SetLoginPwdActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    EditText phoneEdit;
    EditText pwdEdit;
    EditText confirmPwdEdit;
    EditText captchaEdit;
    Button submitButton;
    GetCaptchaButton captchaButton;
    private String phone;
    private String pwd;
    private String confirmPwd;
    private String captcha;
    private String regPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_login_pwd);
        if(getIntent()!=null){
            // May be null when the extra is absent; the StringUtil.isNotEmpty check further down
            // guards the prefill.
            regPhone = getIntent().getStringExtra("reg_phone");
        }

        topBarManager.setTitle("忘记密码");
        topBarManager.setTitleColor(R.color.white);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        pwdEdit = (EditText) findViewById(R.id.edt_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.edt_confirmpwd);
        captchaEdit = (EditText) findViewById(R.id.edt_captcha);
        captchaButton = (GetCaptchaButton) findViewById(R.id.tv_getcaptcha);
        captchaButton.setActivity(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // Sets the first submit button state before anything is typed, because the watchers only
        // fire on later edits.
        ViewUtil.updateButtonState(submitButton, phoneEdit, pwdEdit, captchaEdit, confirmPwdEdit);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int i, int i2, int i3) {}

            @Override
            public final void onTextChanged(CharSequence s, int i, int i2, int i3) {}

            @Override
            public final void afterTextChanged(Editable editable) {
                // Keeps the captcha button's target number in step with the field, trimmed of
                // surrounding spaces, so a code is requested for whatever is currently typed.
                captchaButton.setPhone(editable.toString().trim());
                ViewUtil.updateButtonState(submitButton, phoneEdit, pwdEdit, captchaEdit, confirmPwdEdit);
            }
        });
        pwdEdit.addTextChangedListener(this);
        captchaEdit.addTextChangedListener(this);
        confirmPwdEdit.addTextChangedListener(this);

        submitButton.setOnClickListener(this);
        
        // Runs before the session check, so a logged-in user name overwrites the number taken from
        // the intent.
        if(StringUtil.isNotEmpty(regPhone)){
            phoneEdit.setText(regPhone);
        }
        
        if(StringUtil.isNotEmpty(UserSession.getInstance().getUserName())){
            //登录后的修改密码，读取登录者手机号
            phoneEdit.setText(UserSession.getInstance().getUserName());
            // A signed-in user can only reset the password of the account they are signed in as,
            // so the field is read-only.
            phoneEdit.setEnabled(false);
        }else{
            phoneEdit.setEnabled(true);
        }

    }

    @Override
    public final void onSuccess(final int requestType, final BaseResp response) {
        // Type 0 is the reset request sent from onClick; any other type is reported as a captcha
        // having been sent.
        if (requestType == 0) {
            ToastUtils.showToast(SetLoginPwdActivity.this, "密码重置成功");

            Intent intent=new Intent();
            intent.putExtra("reg_phone",phoneEdit.getText().toString());
            
            // Opens login with no extras, and finish then removes this screen from the back stack.
            navigateTo(LoginActivity.class,null);
           
            finish();

        }else{
            ToastUtils.showToast(SetLoginPwdActivity.this, "验证码发送成功");
        }
    }

    @Override
    public final void onFailure(final int requestType, final String errorMessage) {

        ToastUtils.showToast(SetLoginPwdActivity.this, errorMessage);
    }


    @Override
    public void onClick(View v) {
        // Any exception during validation, encryption or sending becomes a generic retry toast.
        try {
            switch (v.getId()) {
                case R.id.btn_submit:
                    phone = phoneEdit.getText().toString();
                    if (!StringUtil.isMobileNumber(phone)) {
                        ToastUtils.showToast(SetLoginPwdActivity.this, "请输入正确的手机号");
                        break;
                    }

                    // The salt is the number followed by its own last five characters; for
                    // 12345678901 that gives 1234567890178901. A string shorter than five
                    // characters would make substring throw, which ends in the catch below.
                    String salt=phone+phone.substring(phone.length()-5);
                    pwd = CryptoUtil.encrypt(pwdEdit.getText().toString(), salt);
                    confirmPwd = CryptoUtil.encrypt(confirmPwdEdit.getText().toString(), salt);
                    captcha = captchaEdit.getText().toString();
                    // Both passwords are encrypted before this check. The captcha must be exactly
                    // six characters, and only then are the two encrypted values, made under the
                    // same salt, compared.
                    if (captcha.length() != 6) {
                        ToastUtils.showToast(SetLoginPwdActivity.this, "请输入正确的验证码");
                        break;
                    } else if (!pwd.equals(confirmPwd)) {
                        ToastUtils.showToast(SetLoginPwdActivity.this, "密码不一致");
                        break;
                    }

                    // pwd here is the encrypted text, so this tests the encryption result rather
                    // than the typed password.
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(captcha)) {
                        
                        //重置密码 不需要旧密码
                        UserApi userApi = new UserApi();
                        ChangepwdParam param = new ChangepwdParam();
                        param.setPhone(phone);
                        param.setDynamicCode(captcha);
                        param.setNewPassword(pwd);
                        // Sent as request type 0 so onSuccess can tell it apart from other
                        // requests; no old password is included.
                        requestManager.sendRequest(0, userApi.createRequest("user/resetpwd", param));
                   
                    }

                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            ToastUtils.showToast(this, "系统异常,请退出重试");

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
        // Shared handler for the password, confirmation and captcha fields; the phone field has
        // its own watcher in onCreate.
        ViewUtil.updateButtonState(submitButton, phoneEdit, pwdEdit, captchaEdit, confirmPwdEdit);
    }

}
