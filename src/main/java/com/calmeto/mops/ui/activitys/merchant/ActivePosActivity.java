/*
 * Verifies a device with an SMS code after login. It receives the login's UserData through the
 * intent and requests a captcha for the account's phone as soon as it opens. It keeps the submit
 * button's state in step with the code field. Submitting sends user/active with the phone, device
 * id, user id and code, with the login token in an Authorization header. On success it stores the
 * user data in the session and opens the main screen. The back key-down is intercepted while this
 * screen is shown.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.user.ActiveParam;
import com.calmeto.mops.manager.request.user.HeaderParam;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.GetCaptchaButton;

public class ActivePosActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Login result taken from the "userdata" intent extra. It supplies the phone, user id, device
     * id and token used by the captcha button and the activation request.
     */
    private UserData                 userData;
    EditText                    codeEdit;
    private Button              submitButton;
    private GetCaptchaButton captchaButton;

    private boolean activated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activepos);
        if (getIntent() != null) {
            userData = (UserData) getIntent().getSerializableExtra("userdata");
        }
        topBarManager.setTitle("安全验证");
        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.hideBottomLine();
        // Without user data there is nothing to activate, so the user goes back to login. The
        // return skips the rest of setup, which would otherwise dereference userData.
        if (userData == null) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        codeEdit = (EditText) findViewById(R.id.edt_code);
        submitButton = (Button) findViewById(R.id.btn_submit);
        captchaButton = (GetCaptchaButton) findViewById(R.id.tv_getcaptcha);
        // The captcha is sent to the account's user name, used as the phone, and authorized with
        // the login token. One is requested right away in onCreate.
        captchaButton.setPhone(userData.getUser().getUserName());
        String tokenId = userData.getTokenId();
        captchaButton.activity = this;
        captchaButton.tokenId = tokenId;
        captchaButton.requestParam = null;

        captchaButton.requestCaptcha();
        // Sets the submit button's initial state from the empty code field. afterTextChanged
        // repeats this check on every edit.
        ViewUtil.updateButtonState(submitButton, codeEdit);

        submitButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(this);

        // Tapping the field forces the soft keyboard open. Any exception from the input service is
        // ignored.
        codeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(codeEdit, 0);
                } catch (Exception e) {

                }
            }
        });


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
    public final void onSuccess(int requestCode, BaseResp response) {
        // Request code 0 is the activation. Result 1004 is set for the caller, and the user data
        // is saved into the session before the main screen opens.
        if (requestCode == 0) {
            exitWithResult(1004);
            UserSession.getInstance().saveUserData(userData);
            navigateTo(FrameworkActivity.class, null);
            activated = true;
            finish();

        }

    }

    @Override
    public final void onFailure(int requestCode, String error) {
        ToastUtils.showToast(this, error);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String code = codeEdit.getText().toString();
                try {
                    // Hides the keyboard before sending. Failures here are swallowed so the
                    // request still goes out.
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                } catch (Exception e) {

                }
                if (!ObjectUtils.isEmpty(userData)) {
                    String uid = userData.getUser().getUserId();
                    String phone = userData.getUser().getUserName();
                    String deviceId = userData.getDevice().getDeviceId();

                    ActiveParam activeParam = new ActiveParam();
                    activeParam.setPhone(phone);
                    activeParam.setDeviceId(deviceId);
                    activeParam.setUserId(uid);
                    activeParam.setDynamicCode(code);
                    BaseRequest activeRequest = new UserApi().createRequest("user/active", activeParam);
                     HeaderParam headerParam=new HeaderParam();
                    headerParam.setTokenId(userData.getTokenId());
                    // The token travels as a JSON-serialized HeaderParam in the Authorization
                    // header, not in the request body.
                    activeRequest.addHeader("Authorization", JsonUtils.toJson(headerParam));
                    requestManager.sendRequest(0, activeRequest);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false on the back key-down skips the base Activity handling for that press.
        // Every other key and action goes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        ViewUtil.updateButtonState(submitButton, codeEdit);

    }
}
