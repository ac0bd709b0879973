/*
 * Activates an employee account from a real name and a verification code. The submit button's
 * state is recomputed from both fields when the screen opens and after every edit. A click sends a
 * "clerkMng/active" request only when both fields are non-empty. On success the returned user data
 * is stored in the session, the activity exits with result 1004 and opens FrameworkActivity.
 */
package com.calmeto.mops.ui.activitys.employeemanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.EmployeeRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.employeesservice.ActiveEmployeeParam;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;

public class ActiveEmployeeActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener {

    private EditText nameEdit, merchantCodeEdit;
    private Button submitButton;

    /**
     * Filled from the fields at click time, not while typing.
     */
    private String realName, verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activeemployee);

        topBarManager.setTitle("店员激活");
        topBarManager.setTitleBarBackground(R.color.white);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        merchantCodeEdit = (EditText) findViewById(R.id.edt_merchantcode);

        submitButton = (Button) findViewById(R.id.btn_submit);
        // Run once here so the button starts in the right state before any text change fires.
        ViewUtil.updateButtonState(submitButton, merchantCodeEdit, nameEdit);
        submitButton.setOnClickListener(this);

        merchantCodeEdit.addTextChangedListener(this);
        nameEdit.addTextChangedListener(this);

    }

    @Override
    public final void onSuccess(int requestId,
                                BaseResp resp) {
        // The toast is shown before parsing, so it appears even when the reply holds no user data
        // and the method returns early.
        ToastUtils.show(ActiveEmployeeActivity.this, "激活成功");
        UserData userData = BaseRequestFactory.parseResponse(resp,
                UserData.class);
        if (userData == null)
            return;
        // Everything from here runs only for a parsed UserData: result 1004 is set, the session is
        // saved, FrameworkActivity is opened, and then this screen finishes.
        exitWithResult(1004);

        UserSession.getInstance().saveUserData(userData);

        navigateTo(FrameworkActivity.class, null);

        finish();

    }

    @Override
    public final void onFailure(int requestId, String message) {
        // The failure message from the request layer is shown as given.
        ToastUtils.show(ActiveEmployeeActivity.this, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                realName = nameEdit.getText().toString();
                verifyCode = merchantCodeEdit.getText().toString();
                // Empty fields send nothing and give no feedback; request id 0 is not checked by
                // onSuccess.
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(verifyCode)) {
                    ActiveEmployeeParam param = new ActiveEmployeeParam();
                    param.setRealName(realName);
                    param.setVerifyCode(verifyCode);
                    requestManager.sendRequest(0, new EmployeeRequests().createRequest("clerkMng/active",
                            param));
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the after-change callback does work; the two other TextWatcher callbacks are left
        // empty.
        ViewUtil.updateButtonState(submitButton, merchantCodeEdit, nameEdit);
    }
}
