/*
 * Confirms a verification code sent to the signed-in user's phone, then hands that code back to
 * the screen that opened this one. On creation it masks the stored user name for display. When a
 * 'checkcode' extra is present, it also asks GetCaptchaButton to send a code tagged with that
 * value at once. Tapping next posts the typed code, with the same value as biz type, to
 * 'dynamiccode/verify'. onSuccess tells the send and verify responses apart by request id, and a
 * verify success ends in onConfirm.
 */
package com.calmeto.mops.ui.activitys.safecenter.txnpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.request.safecenter.VerifyVcodeParam;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.GetCaptchaButton;

public class VerifyVcodeActivity extends BaseActivity {

    private TextView phoneText;
    private Button nextButton;
    /**
     * 验证码输入框
     */
    EditText captchaInput;
    String checkCode;
    private GetCaptchaButton captchaButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_vcode);

        // Falls back to a default title when the caller passes none or an empty one.
        String title = getIntent().getStringExtra("title");
        if (StringUtil.isEmpty(title)) {
            title = "发送验证码";
        }

        topBarManager.setTitle(title);

        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // captchaInput is assigned further down in onCreate; the listener only reads it on
                // a click, after onCreate has finished.
                String verifyvCode = captchaInput.getText().toString();
                if (TextUtils.isEmpty(verifyvCode)) {
                    ToastUtils.show(VerifyVcodeActivity.this, "请输入验证码");
                } else {
                    VerifyVcodeParam vcodeParam = new VerifyVcodeParam();
                    //交易码
                    vcodeParam.setBizType(checkCode);
                    //验证码
                    vcodeParam.setVerifyCode(verifyvCode);
                    vcodeParam.setIsNeedLogin(true);
                    // Request id 0 is what onSuccess treats as the verify call, whenever it
                    // differs from the captcha button's own request id.
                    requestManager.sendRequest(0,
                            new BaseRequestFactory().createRequest("dynamiccode/verify",
                                    vcodeParam));
                }

            }
        });
        captchaInput = (EditText) findViewById(R.id.edit_captcha);
        phoneText = (TextView) findViewById(R.id.phone);
        String oPhone = UserSession.getInstance().getUserName();
        try {
            // Keeps the first three characters and everything from index 7, so 13812345678 becomes
            // 138****5678; the spaces inserted next turn it into 138 **** 5678.
            oPhone = oPhone.substring(0, 3) + "****" + oPhone.substring(7);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        StringBuffer sbf = new StringBuffer(oPhone);
        sbf.insert(3, " ");
        sbf.insert(8, " ");
        phoneText.setText(sbf.toString());

        String cap_type = getIntent().getStringExtra("cap_type");
        // Shared with the click handler, which sends it as the biz type; an empty value skips the
        // automatic send below.
        checkCode=getIntent().getStringExtra("checkcode");

        captchaButton = (GetCaptchaButton) findViewById(R.id.tv_getcaptcha);
        captchaButton.setActivity(this);
        //手机号
        captchaButton.setPhone(UserSession.getInstance().getUserName());

        if (StringUtil.isNotEmpty(cap_type)) {
            captchaButton.setType(cap_type);
        }
        if (StringUtil.isNotEmpty(checkCode)) {
            //交易码
            captchaButton.setCheckCode(checkCode);
            //发送验证码
            captchaButton.sendCaptcha(UserSession.getInstance().getUserName());


        }
    }


    @Override
    public final void onSuccess(int requestWath, BaseResp data) {
        // A match with the captcha button's id means the send request succeeded; any other id here
        // is the verify call sent with id 0.
        if (captchaButton.getRequestWath() == requestWath) {
            // 获取验证码
            ToastUtils.show(VerifyVcodeActivity.this, "验证码发送成功");

        } else {
            onConfirm();
        }
    }


    /**
     * Returns the text still in the input, not a server value, under the 'data' extra with result
     * code 0, then closes the screen.
     */
    private void onConfirm() {
        // 获取用户输入的验证码
        String vCode = captchaInput.getText().toString();
        // 返回至上一页面
        Intent intent = new Intent();
        intent.putExtra("data", vCode);
        this.setResult(0, intent);
        this.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 33 with result code 33 from a child screen takes the same exit as a
        // successful verify.
        if (requestCode == 33) {
            if (resultCode == 33) {
                onConfirm();
            }
        }
    }


    /**
     * Handles failures of both the send and the verify request; the user stays on the screen and
     * can try again.
     */
    @Override
    public final void onFailure(int requestWath, String message) {
        // 显示错误信息
        ToastUtils.show(VerifyVcodeActivity.this, message);
    }
}
