/*
 * Sets up a screen where the user enters a phone number, a six-digit payment password twice and a
 * six-digit captcha, then sends a password reset request with the password encrypted. onCreate
 * wires the views: edits to the phone field feed the captcha button, a shared watcher enables
 * submit only while the three six-character fields are full, and touches on the password fields
 * open the in-app SafeKeyboard instead of the system keyboard. On submit, both passwords are
 * encrypted with a key taken from the MD5 hex digest of the phone text, compared, and sent under
 * request code 0. onSuccess tells the captcha button's response from the reset response by request
 * code and, after a reset, may start the activity whose class name came in the "ref_key" extra.
 */
package com.calmeto.mops.ui.activitys.safecenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.request.safecenter.ChangeTxnpwdParam;
import com.calmeto.mops.manager.response.card.QueryCondition;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.base.TextWatcherAdapter;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.GetCaptchaButton;
import com.calmeto.mops.widget.keyboard.KeyboardListener;
import com.calmeto.mops.widget.keyboard.SafeKeyboard;

import java.lang.reflect.Method;

/**
 * 交易密码设置界面
 */
public class SetTxnPwdActivity extends BaseActivity {
    private RelativeLayout rootLayout;

    SafeKeyboard keyboard;
    Button submitButton;
    EditText phoneEdit;
    EditText pwdEdit;
    EditText confirmPwdEdit;
    EditText captchaEdit;

    GetCaptchaButton captchaButton;
    String phone;
    String txnPwd;
    String confirmTxnPwd;
    String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_txn_pwd);
        topBarManager.setTitle("设置支付密码");


        phoneEdit = (EditText) findViewById(R.id.edt_phone);

        pwdEdit = (EditText) findViewById(R.id.edt_pwd);


        confirmPwdEdit = (EditText) findViewById(R.id.edt_confirmpwd);


        captchaEdit = (EditText) findViewById(R.id.edt_captcha);
        captchaButton = (GetCaptchaButton) findViewById(R.id.tv_getcaptcha);
        captchaButton.setActivity(this);

        rootLayout = (RelativeLayout) findViewById(R.id.root);


        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setEnabled(false);


        phoneEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the captcha button's target number in step with the field, trimmed; this
                // also runs when the field is prefilled below.
                captchaButton.setPhone(s.toString().trim());
            }
        });

        // One watcher serves all three fields, so any edit rechecks all three lengths; for example
        // 6, 6 and 5 characters leaves submit disabled.
        TextWatcherAdapter watcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (pwdEdit.length() == 6
                    && captchaEdit.length() == 6
                    && confirmPwdEdit.length() == 6) {

                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        };

        pwdEdit.addTextChangedListener(watcher);
        captchaEdit.addTextChangedListener(watcher);
        confirmPwdEdit.addTextChangedListener(watcher);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    phone = phoneEdit.getText().toString();
                    // This hex digest is the key for both encrypt calls, so both ciphertexts are
                    // made with the same key.
                    String loginPwdDigest = DigestUtil.hexDigest(phone, "MD5");

                    String pwd = pwdEdit.getText().toString();
                    txnPwd = CryptoUtil.encrypt(pwd, loginPwdDigest);

                    String confirmPwd = confirmPwdEdit.getText().toString();
                    confirmTxnPwd = CryptoUtil.encrypt(confirmPwd, loginPwdDigest);

                    verifyCode = captchaEdit.getText().toString();



                    // The encrypted forms are compared, not the typed text; a mismatch shows a
                    // toast and stops before any request is sent.
                    if (!txnPwd.equals(confirmTxnPwd)) {

                        ToastUtils.show(SetTxnPwdActivity.this, "密码不一致");
                        return;
                    }

                    // Empty values return without any message; the phone field is not covered by
                    // the length watcher, so it can be empty here.
                    if (TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(txnPwd)
                        || TextUtils.isEmpty(verifyCode)) {
                        return;
                    }


                    ChangeTxnpwdParam param = new ChangeTxnpwdParam();
                    param.setTxnPwd(txnPwd);
                    param.setVerifyCode(verifyCode);
                    param.setUserId(UserSession.getInstance().loadUserInfo().getUserId());
                    param.setUserName(UserSession.getInstance().getUserName());
                    // Request code 0 marks the reset; onSuccess treats any code other than the
                    // captcha button's as this reset.
                    requestManager.sendRequest(0, new BaseRequestFactory().createRequest("paycode/resetTxnPwd", param));
                } catch (Exception e) {
                    // Any exception from the digest, the encryption or the session lookup is
                    // logged and reported through onFailure with code 0, the same path a failed
                    // response takes.
                    Logger.error(getClass(),"一个莫名其妙的日志",e);
                    onFailure(0, "系统错,请重试");
                }

            }
        });
        // The text watcher is already registered, so this prefill also passes the stored user name
        // to the captcha button.
        phoneEdit.setText(UserSession.getInstance().getUserName());
        // 初始化键盘
        keyboard = SafeKeyboard.create(this, rootLayout, new KeyboardListener() {
        });
        // Only the two password fields lose the system keyboard; the phone and captcha fields keep
        // it.
        disableSoftInput(pwdEdit);
        disableSoftInput(confirmPwdEdit);



        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts; returning false lets the EditText still handle
                // the touch itself, so it takes focus and places the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (v.getId() == pwdEdit.getId() || v.getId() == confirmPwdEdit.getId()) {
                        keyboard.show((EditText) v);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Closes any system input that gaining focus may have opened over the safe
                        // keyboard.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } else {
                        // Touching the phone or captcha field hides the safe keyboard so the
                        // system keyboard can be used there.
                        keyboard.hide();
                    }
                }
                return false;
            }
        };

        phoneEdit.setOnTouchListener(onTouchListener);
        pwdEdit.setOnTouchListener(onTouchListener);
        confirmPwdEdit.setOnTouchListener(onTouchListener);
        captchaEdit.setOnTouchListener(onTouchListener);

    }


    @Override
    public final void onSuccess(int requestCode, BaseResp baseResp) {
        // The captcha button sends its own request under its own code; a match means only the
        // captcha was sent, so the screen stays open.
        if (captchaButton.getRequestWath() == requestCode) {
            ToastUtils.show(this, "验证码发送成功");
            return;
        }

        ToastUtils.show(this, "密码设置成功");

        // Without a "ref_key" extra the screen just closes after the success toast.
        if (getIntent()==null||getIntent().getStringExtra("ref_key")==null){finish();return;}

        String refKey = getIntent().getStringExtra("ref_key");

        try {

            // The extra holds a fully qualified class name; a failure to load it or to start the
            // screen is logged, and the screen still finishes below.
            Class<?> clazz = Class.forName(refKey);

            if (clazz!=null) {

                Intent intent = new Intent(this, clazz);

                if (getIntent()!=null){

                    // The incoming query condition is passed on to the next screen with
                    // setIsSetTxnPass(true) applied.
                    QueryCondition carBean = (QueryCondition) getIntent().getSerializableExtra("query_condition");
                    carBean.setIsSetTxnPass(true);
                    intent.putExtra("query_condition",carBean);
                }


                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(getClass(),"支付密码跳转报错",e);
        }



        finish();
    }

    @Override
    public final void onFailure(int requestCode, String error) {
        // Shows the error text as a toast, for captcha and reset requests alike and for local
        // errors sent from the submit handler.
        ToastUtils.show(this, error);
    }

    @SuppressLint("NewApi")
    private static void disableSoftInput(EditText phoneEdit) {
        // From API 21 setShowSoftInputOnFocus is called directly; below that it is looked up by
        // reflection and any failure is ignored, which leaves the system keyboard enabled on those
        // devices.
        if (Build.VERSION.SDK_INT >= 21) {
            phoneEdit.setShowSoftInputOnFocus(false);
        } else {
            try {
                final Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(phoneEdit, false);
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
