/*
 * Sets, resets or changes the six-digit transaction password. The mode comes from the "forgotPwd"
 * and "modifyPwd" extras, and forgotPwd wins when both are set. Reset first runs
 * VerifyVcodeActivity and change first runs VerifyTxnPwdActivity; their "data" extra becomes
 * verifyCode, and an empty result closes this screen. The password is typed twice on a custom
 * keypad bound to PasswordInputView. On confirmation it is encrypted with the hex MD5 of the user
 * name as key and sent as one of three requests, and onSuccess picks its toast from the mode
 * flags, not from the request type.
 */
package com.calmeto.mops.ui.activitys.safecenter.txnpwd;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.safecenter.ChangeTxnpwdParam;
import com.calmeto.mops.manager.request.safecenter.ModifyTxnpwdParam;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.keyboard.PasswordInputView;
import com.calmeto.mops.widget.keyboard.ToggleKeyboard;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TxnPwdSetActivity extends BaseActivity {
    /**
     * Request codes for the two verification screens; onActivityResult treats both the same and
     * does not check which one returned.
     */
    private static int REQUEST_FORGOT_PWD = 0;
    private static int REQUEST_VERIFY_PWD = 1;

    TextView labelView;
    PasswordInputView pwdInput;
    private RelativeLayout rootLayout;
    /**
     * Holds the SMS code in reset mode, or in change mode the old password as typed in
     * VerifyTxnPwdActivity; stays null in plain set mode.
     */
    String verifyCode;
    boolean forgotPwd = false;
    boolean modifyPwd = false;
    ToggleKeyboard keyboard;
    private boolean realNameAuth;
    
    @Override
    public final void goBack() {
        // Tells the caller that setting did not complete: RESULT_CANCELED with result=false, the
        // opposite of the 1001/true pair sent from onSuccess.
        Intent intent = new Intent();
        intent.putExtra("result",false);
        setResult(RESULT_CANCELED, intent);
        super.goBack();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Back goes through goBack so the cancelled result is set before finishing; the method
            // then returns false for this key.
            case KeyEvent.KEYCODE_BACK: {
                goBack();
                break;
            }
            default:
                handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txn_set_pwd);
        realNameAuth = getIntent().getBooleanExtra("isRealNameAuth", false);
        forgotPwd = getIntent().getBooleanExtra("forgotPwd", false);
        modifyPwd = getIntent().getBooleanExtra("modifyPwd", false);
        // The verification screen starts before this layout's views are wired; this activity stays
        // underneath and receives verifyCode in onActivityResult.
        if (forgotPwd) {
            Intent intent = new Intent(this, VerifyVcodeActivity.class);
            intent.putExtra("title", "重置支付密码");
            intent.putExtra("checkcode", "txn_reset");
            intent.putExtra("cap_type", "F");
            startActivityForResult(intent, REQUEST_FORGOT_PWD);
        } else if (modifyPwd) {
            Intent intent = new Intent(this, VerifyTxnPwdActivity.class);
            intent.putExtra("isRealNameAuth", realNameAuth);
            startActivityForResult(intent, REQUEST_VERIFY_PWD);
        }

        // Same order as the launch branches above: reset, then change, then set.
        final String title = forgotPwd?"重置支付密码":modifyPwd?"修改支付密码":"设置支付密码";
        topBarManager.setTitle(title);

        // The top bar's right button restarts entry from the first prompt.
        topBarManager.setRightText("重设");
        topBarManager.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirm();
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        labelView = (TextView)findViewById(R.id.txn_set_pwd_lable);
        pwdInput = (PasswordInputView)findViewById(R.id.txn_set_pwd_text);
        // The custom keypad is attached to the root layout and bound to the PIN field; a click on
        // the field binds it again.
        keyboard = ToggleKeyboard.create(this, rootLayout, null);
        keyboard.hintButton.setVisibility(View.VISIBLE);
        keyboard.bindInput(pwdInput); 
        keyboard.sureText.setText("");
        findViewById(R.id.tv_forget_pwd).setVisibility(View.GONE);

        // Blocks the system soft keyboard so only the custom keypad types into the field. The
        // method is public from API 21; below that it is looked up by reflection, and any failure
        // is dropped silently, which leaves the system keyboard free to appear.
        if(Build.VERSION.SDK_INT>=21){
            pwdInput.setShowSoftInputOnFocus(false);
        }else{
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(pwdInput,false);
            } catch (Exception e) {
            }
        }

        pwdInput.setInputListener(new PasswordInputView.InputListener() {
            @Override
            public void onPasswordFilled() {
                // The first entry is complete, so the label asks for confirmation and the visible
                // text is cleared for the second entry.
                labelView.setText("请再次输入以确认");
                pwdInput.setText("");
            }

            @Override
            public void onConfirmed(String text) {
                try{
                    // The key is the hex MD5 digest of the session user name, the same key
                    // VerifyTxnPwdActivity uses, so old and new passwords are encrypted the same
                    // way.
                    String digest = DigestUtil.hexDigest(UserSession.getInstance().getUserName(), "MD5");
                    String enctry = CryptoUtil.encrypt(text, digest);
                    // Request type 0 is reset, 1 is change and 2 is first-time set; reset also
                    // sends the verification code, the ID number, the user id and the user name.
                    if (forgotPwd) {
                        ChangeTxnpwdParam changeTxnpwdParam = new ChangeTxnpwdParam();
                        changeTxnpwdParam.setTxnPwd(enctry);
                        changeTxnpwdParam.setVerifyCode(verifyCode);
                        UserSession.getInstance();
                        changeTxnpwdParam.setIdNo(UserSession.getIdNo());
                        changeTxnpwdParam.setUserId(UserSession.getInstance().getCurrentUserData().getUserId());
                        changeTxnpwdParam.setUserName(UserSession.getInstance().getUserName());
                        requestManager.sendRequest(0, new BaseRequestFactory().createRequest("paycode/resetTxnPwd", changeTxnpwdParam));
                    }else if(modifyPwd){
                        ModifyTxnpwdParam param = new ModifyTxnpwdParam();
                        param.setNewTxnPwd(enctry);
                        // In change mode verifyCode is the plaintext old password returned by
                        // VerifyTxnPwdActivity, so it is encrypted here before sending.
                        param.setOldTxnPwd(CryptoUtil.encrypt(verifyCode, digest));
                        param.setUserId(UserSession.getInstance().getCurrentUserData().getUserId());
                        requestManager.sendRequest(1, new BaseRequestFactory().createRequest("paycode/changeTxnPwd", param));
                    }else{  //设置
                        Map<String, String> formData= new HashMap<String, String>();
                        formData.put("txnPwd", enctry);
                        formData.put("userId",UserSession.getInstance().getCurrentUserData().getUserId());
                        // First-time set posts a raw JSON body built from a map rather than from a
                        // parameter object.
                        requestManager.sendRequest(2, new BaseRequestFactory().createRawJsonRequest("paycode/setTxnPwd", JsonUtils.toJson(formData)));
                    }
                }catch (Exception e){
                    // Any exception while encrypting or building the request, including one from
                    // the session lookups, ends here with a mode-specific error.
                    String error = forgotPwd?"重置支付密码":modifyPwd?"修改支付密码":"设置支付密码";
                    ToastUtils.showToast(TxnPwdSetActivity.this, error+"出错,请重试");
                }

            }

            @Override
            public void onMismatch() {
                // After the mismatch toast, entry restarts from the first prompt.
                ToastUtils.showToast(getBaseContext(), "两次密码不一致");
                onConfirm();
            }
        });
        pwdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.bindInput(pwdInput);
            }
        });
        // Puts the screen in its first-entry state before any input arrives.
        onConfirm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // verifyCode is only overwritten when data comes back; with no data it keeps whatever it
        // held before.
        if(data != null) {
            verifyCode = data.getStringExtra("data");
        }
        // Leaving verification without a code closes this screen too.
        if(StringUtil.isEmpty(verifyCode)){
            finish();
        }
    }

    /**
     * Returns to the first-entry prompt by clearing both the input's password field and its
     * visible text.
     */
    final void onConfirm() {
        labelView.setText("请设置6位数字支付密码,用于保障支付安全");
        pwdInput.password = "";
        pwdInput.setText("");
    }

    @Override
    public final void onSuccess(final int requestType, final BaseResp response) {
        if(forgotPwd){
            ToastUtils.showToast(TxnPwdSetActivity.this, "重置支付密码成功");
        }else if(modifyPwd){
            ToastUtils.showToast(TxnPwdSetActivity.this, "修改支付密码成功");
        }else{
            ToastUtils.showToast(TxnPwdSetActivity.this, "设置支付密码成功");

            // Only first-time set reports back to the caller, with result code 1001 and
            // result=true; reset and change just finish.
            Intent intent = new Intent();
            intent.putExtra("result",true);
            setResult(1001, intent);
        }

        finish();
    }

    @Override
    public final void onFailure(final int requestType, final String errorMessage) {
        // The screen stays open with the server's message, and the entered digits are not cleared
        // here.
        ToastUtils.showToast(TxnPwdSetActivity.this, errorMessage);
    }

}
