/*
 * Lets the user set or change the login password, or skip it, and then moves on to
 * FrameworkActivity. The title depends on the stored user's password flag, and ViewUtil recomputes
 * the submit button's state on every text change. Submitting hides the keyboard and sends the
 * password to user/setPwd with request code 0. Only a success for that code navigates and closes
 * this screen; a failure is shown as a toast and the user stays.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.user.SetPwdParam;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;

public class SetPwdActivity extends BaseActivity implements TextWatcher, View.OnClickListener {


    private boolean pwdSet;
    EditText passwordEdit;
    private Button submitButton;
    private TextView unsetText;
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
        if (getIntent() != null) {
            userData = (UserData) getIntent().getSerializableExtra("userdata");
        }

        // A flag of "0" gets the set-password title; any other value gets the change-password
        // title.
        if (UserSession.getInstance().loadUserInfo().getPwdFlag().equals("0")) {
            topBarManager.setTitle("设置登录密码");
        } else {
            topBarManager.setTitle("修改登录密码");

        }
        topBarManager.setTitleBarBackground(R.color.white);

        passwordEdit = (EditText) findViewById(R.id.edt_code);

        submitButton = (Button) findViewById(R.id.btn_submit);
        // Run once here so the button matches the still-empty field before any typing.
        ViewUtil.updateButtonState(submitButton, new EditText[]{passwordEdit});
        submitButton.setOnClickListener(this);

        passwordEdit.addTextChangedListener(this);
        // Tapping the field asks the input method to show the keyboard; any exception from this is
        // caught and dropped, leaving the keyboard as it was.
        passwordEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(passwordEdit, 0);
                } catch (Exception e) {
                }
            }
        });

        unsetText = (TextView) findViewById(R.id.tv_unset);
        unsetText.setOnClickListener(this);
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
    public final void onSuccess(int type, BaseResp response) {

        // Only request code 0, the setPwd request sent from onClick, moves the user on.
        if (type == 0) {
            navigateTo(FrameworkActivity.class, null);
            pwdSet = true;
            finish();
        }

    }


    @Override
    public final void onFailure(int type, String errorMessage) {
        ToastUtils.show(SetPwdActivity.this, errorMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                String password = passwordEdit.getText().toString();

                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                } catch (Exception e) {
                }
                UserApi userApi = new UserApi();
                SetPwdParam param = new SetPwdParam();
                param.pwd = password;
                BaseRequest req = userApi.createRequest("user/setPwd", param);
                requestManager.sendRequest(0, req);
                break;

            case R.id.tv_unset:
                // Skipping stores "1" under the user name followed by "pwdflag", so the flag is
                // kept per user, then goes straight to FrameworkActivity.
                PrefsUtil.putString(SetPwdActivity.this, UserSession.getInstance().loadUserInfo().getUserName() + "pwdflag", "1");
                navigateTo(FrameworkActivity.class, null);
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key is swallowed on this screen
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            return false;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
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
        ViewUtil.updateButtonState(submitButton, new EditText[]{passwordEdit});

    }

}
