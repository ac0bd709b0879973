/*
 * First step of account registration: collects a phone number and password, checks them locally,
 * and asks the server through a regCheck request whether the phone can register. On success it
 * opens RegisterSubmitActivity with both values. It watches both fields to switch the next button
 * between gray and blue styles, and it closes itself when the submit screen returns result code 3.
 * When started with a non-empty loadingTag extra, both the top-bar back action and the hardware
 * back key go to FrameworkActivity instead of the previous screen.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.RegistCheckParam;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.PasswordToggleListener;

public class RegisterActivity2 extends BaseActivity implements TextWatcher, View.OnClickListener {
    private Button nextButton;

    private EditText phoneEdit;
    private EditText pwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_register);
        topBarManager.setTitle("注册");

        // A non-empty loadingTag replaces the default top-bar back behavior; onKeyDown reads the
        // same extra, so the hardware back key behaves the same way.
        String loadingTag = getIntent().getStringExtra("loadingTag");
        if (!ObjectUtils.isEmpty(loadingTag)) {
            topBarManager.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(FrameworkActivity.class, null);
                    finish();
                }
            });
        }

        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        phoneEdit.addTextChangedListener(this);
        pwdEdit = (EditText) findViewById(R.id.edt_pwd);
        pwdEdit.addTextChangedListener(this);

        ImageButton pwdVisibleBtn = (ImageButton) findViewById(R.id.pwd_visible);
        pwdVisibleBtn.setOnClickListener(new PasswordToggleListener(pwdVisibleBtn, pwdEdit));
        findViewById(R.id.main_view);

        findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity2.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "天天掌柜平台服务协议");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().serviceUrl);
                startActivity(intent);
            }
        });


    }


    /**
     * Request code 2001 is the regCheck sent from onClick; the phone and the password as typed in
     * the field are forwarded, and request code 3 matches the check in onActivityResult.
     */
    @Override
    public final void onSuccess(int totalRequestCode, BaseResp response) {
        switch (totalRequestCode) {
            case 2001:
                Intent intent = new Intent(this, RegisterSubmitActivity.class);
                intent.putExtra("phone", phoneEdit.getText().toString());
                intent.putExtra("pwd", pwdEdit.getText().toString());
                startActivityForResult(intent, 3);
                break;
            default:
                break;
        }
    }

    /**
     * A failed request only shows the returned message, and the user stays on this screen to
     * correct input and retry.
     */
    @Override
    public final void onFailure(int totalRequestCode, String errMsg) {
        ToastUtils.show(this, errMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                //校验手机号和密码后跳转到下一个页面
                String phone = phoneEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // Length is checked before the phone format, so a 5-character password reports the
                // password hint even if the phone is also wrong; 6 to 20 characters inclusive
                // pass.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    ToastUtils.show(RegisterActivity2.this, "请输入" + getString(R.string.register_edt_pwd_hint));
                    return;
                }

                if (!StringUtil.isPhoneNumber(phone)) {
                    ToastUtils.show(RegisterActivity2.this, "请输入正确的手机号");
                    return;
                }


                // The key is the phone followed by its last five characters, e.g. 12345678901
                // gives 1234567890178901; substring needs at least five characters, which relies
                // on the phone check above having passed.
                String encryptdata = phone + phone.substring(phone.length() - 5);
                // If encryption throws, the stack trace is printed and pwd keeps the value read
                // from the field.
                try {
                    pwd = CryptoUtil.encrypt(pwd, encryptdata);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    return;
                }
                // Only the phone number is sent with the regCheck request.
                RegistCheckParam param = new RegistCheckParam();
                param.userName = phone;
                requestManager.sendRequest(2001, new UserApi().createRequest("user/regCheck", param));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterSubmitActivity calls setResult(3) after registration succeeds, so this screen
        // closes instead of staying under the success page.
        if (requestCode == 3 && resultCode == 3) {
            finish();
        }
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
        // Runs after either field changes; the button is made unclickable and gray whenever
        // ViewUtil reports an empty field among the two, and clickable and blue otherwise.
        Button actionConfirm = nextButton;
        EditText[] editTextArray = new EditText[]{phoneEdit, pwdEdit};
        if (ViewUtil.hasEmptyText(editTextArray)) {
            actionConfirm.setClickable(false);
            actionConfirm.setBackgroundResource(R.drawable.btn_corner4dp_bggray);
            actionConfirm.setTextColor(getResources().getColor(R.color.color_b));
        } else {
            actionConfirm.setClickable(true);
            actionConfirm.setBackgroundResource(R.drawable.btn_corner4dp_bgblue);
            actionConfirm.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击了对应按键
            // Only the first press event is handled here; repeated events from a held key get the
            // default handling.
            if (event.getRepeatCount() == 0) {
                String loadingTag = getIntent().getStringExtra("loadingTag");
                if (!ObjectUtils.isEmpty(loadingTag)) {
                    Intent intent = new Intent(this, FrameworkActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
