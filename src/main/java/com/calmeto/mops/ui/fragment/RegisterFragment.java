/*
 * Collects registration details, checks the phone number, encrypts the password and registers the
 * user through two server round trips. Submit first sends a merchant lookup (request id 0), and
 * its reply is shown in a confirmation dialog. Confirming sends the register request (id 1) with
 * the phone, password, captcha, orgIdNo and managerCode values saved at submit time. A successful
 * registration opens the login screen with the phone number and finishes the host activity, while
 * text watchers re-run ViewUtil.updateButtonState over five input fields on every edit.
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
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.RegisterParam;
import com.calmeto.mops.manager.response.QueryMhtResult;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.GetCaptchaButton;
import com.calmeto.mops.widget.PasswordToggleListener;
import com.calmeto.mops.widget.address.DialogHelper;

/**
 * 注册Frgment
 */
public final class RegisterFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private EditText phoneEdit, pwdEdit, captchaEdit, codeEdit;
    private EditText managerCodeEdit, merchantCodeEdit;
    private Button submitButton;

    private TextView agreementText;
    private GetCaptchaButton captchaButton;

    /**
     * Captured by the submit click and reused by the confirm dialog's listener, so edits made
     * after submit do not reach the register request.
     */
    private String phone, password, captcha, orgIdNo, managerCode;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_merchantregister;
    }

    @Override
    public void initViews() {
        phoneEdit = (EditText) findView(R.id.edt_phone);
        pwdEdit = (EditText) findView(R.id.edt_pwd);
        captchaEdit = (EditText) findView(R.id.edt_captcha);
        codeEdit = (EditText) findView(R.id.edt_code);
        managerCodeEdit = (EditText) findView(R.id.edt_managercode);
        merchantCodeEdit = (EditText) findView(R.id.edt_merchantcode);
        agreementText = (TextView) findView(R.id.tv_agreement);
        captchaButton = (GetCaptchaButton) findView(R.id.tv_getcaptcha);
        submitButton = (Button) findView(R.id.btn_submit);

        agreementText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        ImageButton eyeBtn = (ImageButton) findView(R.id.pwd_visible);
        eyeBtn.setOnClickListener(new PasswordToggleListener(eyeBtn, pwdEdit));



        // Sets the initial submit button state before any text is typed; codeEdit is not in the
        // list.
        ViewUtil.updateButtonState(submitButton, new EditText[]{phoneEdit, pwdEdit, captchaEdit, managerCodeEdit, merchantCodeEdit});

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the captcha button updated with the current trimmed phone number.
                captchaButton.setPhone(s.toString().trim());
                ViewUtil.updateButtonState(submitButton, new EditText[]{phoneEdit, pwdEdit, captchaEdit, managerCodeEdit, merchantCodeEdit});

            }
        });

        // The fragment itself watches the other four inputs, and its afterTextChanged does the
        // same button update.
        pwdEdit.addTextChangedListener(this);
        captchaEdit.addTextChangedListener(this);
        managerCodeEdit.addTextChangedListener(this);
        merchantCodeEdit.addTextChangedListener(this);

        captchaButton.setActivity(activity);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(int transId, BaseResp response) {
        // Id 0 is the merchant lookup sent on submit.
        if(transId == 0){
            final DialogHelper dialogHelper = new DialogHelper();
            View view = View.inflate(activity, R.layout.dialog_cofirm_merchantinfo, null);
            TextView tvMechantName = (TextView)view.findViewById(R.id.tv_merchantname);
            TextView tvManager = (TextView) view.findViewById(R.id.tv_manager);
            // The lookup's merchant and manager names fill the dialog so the user can confirm them
            // before registering.
            QueryMhtResult result = BaseRequestFactory.parseResponse(response, QueryMhtResult.class);
                 tvMechantName.setText(result.getMht_Name());
                 tvManager.setText(result.getManager_name());
            dialogHelper.createDialog(activity,view, "请确认商户信息", "确定", "取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //提交注册信息
                    UserApi userApi = new UserApi();
                    RegisterParam param = new RegisterParam();
                    param.setUserName(phone);
                    param.setPassword(password);
                    param.setDynamicCode(captcha);
                    // User type "1" is sent for every registration made here.
                    param.setUserType("1");
                    param.setOrgIdNo(orgIdNo);
                    param.setManagerCode(managerCode);
                    requestManager.sendRequest(1, userApi.createRequest("user/register", param));
                    dialogHelper.dismissAll();
                }
                        }
            , new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogHelper.dismissAll();
                }
            });

            dialogHelper.showAll();
        }else if(transId ==1){
            ToastUtils.show(activity, "注册成功，请登录");
            Intent intent=new Intent();
            intent.putExtra("reg_phone", phone);
            intent.setClass( activity,LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onFailure(int transId, String message) {
        // A failure of either request only shows the server message, and the user can submit
        // again.
        ToastUtils.show(activity, message);
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown while handling a click, including one from encryption, ends in a
        // generic system error toast.
        try {
            switch (v.getId()) {
            case R.id.tv_agreement:
                Intent intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "用户协议");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().serviceUrl);
                startActivity(intent);
                break;
            case R.id.btn_submit:
                //检查并提交注册信息
                phone = phoneEdit.getText().toString();
                // The number must pass the mobile check before any other field is read.
                if(!StringUtil.isMobileNumber(phone)){
                    ToastUtils.show(activity, "请输入正确的手机号");
                    return;
                }

                // The key is the phone followed by its last five characters, so an 11-digit number
                // gives a 16-character key.
                String key = phone+ phone.substring(phone.length() - 5);
                password = CryptoUtil.encrypt(pwdEdit.getText().toString(), key);

                captcha = captchaEdit.getText().toString();
                orgIdNo = merchantCodeEdit.getText().toString();
                managerCode = managerCodeEdit.getText().toString();

                // The lookup needs the phone, the encrypted password and the manager code; orgIdNo
                // is not checked here and is sent as entered.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(managerCode)) {
                    requestManager.sendRequest(0, new UserApi().queryMerchant(orgIdNo, phone, managerCode));
                }
                break;
            }
        } catch (Exception ex) {
            ToastUtils.show(activity, "系统错误");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit in the four watched fields refreshes the submit button state.
        ViewUtil.updateButtonState(submitButton, new EditText[]{phoneEdit, pwdEdit, captchaEdit, managerCodeEdit, merchantCodeEdit});
    }

}
