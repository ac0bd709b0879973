/*
 * Checks the current transaction password typed on the custom keypad and hands it back to the
 * caller. Once the input is filled, the text is encrypted with the hex MD5 of the user name and
 * sent as "paycode/checkTxnPwd". On success the typed plaintext is returned in the "data" extra
 * with result code 0, and TxnPwdSetActivity reads it as verifyCode. The forgot link and the reset
 * dialog for error UMS.234 both open TxnPwdSetActivity in reset mode. When "isRealNameAuth" is
 * true they pass through IdNoActivity first, using request and result code 23.
 */
package com.calmeto.mops.ui.activitys.safecenter.txnpwd;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.keyboard.PasswordInputView;
import com.calmeto.mops.widget.keyboard.ToggleKeyboard;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class VerifyTxnPwdActivity extends BaseActivity {
    PasswordInputView pwdInput;
    private RelativeLayout rootLayout;
    private TextView labelView;
    ToggleKeyboard keyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txn_set_pwd);

        topBarManager.setTitle("验证支付密码");
        topBarManager.setRightText("清空");
        // Clears both the hidden password field and the visible digits so entry starts over.
        topBarManager.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdInput.setText("");
                pwdInput.password = "";
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        labelView = (TextView)findViewById(R.id.txn_set_pwd_lable);
        labelView.setText("请填写支付密码");
        pwdInput = (PasswordInputView)findViewById(R.id.txn_set_pwd_text);
        keyboard = ToggleKeyboard.create(this, rootLayout, null);
        keyboard.hintButton.setVisibility(View.VISIBLE);
        keyboard.bindInput(pwdInput);
        keyboard.sureText.setText("");

        // Blocks the system keyboard so only the custom keypad types; below API 21 it tries
        // reflection and ignores any failure.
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
                // The filled callback verifies at once; onConfirmed and onMismatch are empty, so
                // no second entry is asked for.
                try{
                    String digest = DigestUtil.hexDigest(UserSession.getInstance().getUserName(), "MD5");
                    String encrypt = CryptoUtil.encrypt(pwdInput.getText().toString(), digest);
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("txnPwd",encrypt);
                    requestManager.sendRequest(0, new BaseRequestFactory().createRawJsonRequest("paycode/checkTxnPwd", JsonUtils.toJson(param)));
                }catch (Exception e){
                    // Calls the two-argument onFailure, a different overload from the
                    // three-argument one below.
                    onFailure(0, "支付密码验证出错,请重试");
                }
                // Resets the password field after every attempt, sent or failed, while the visible
                // text stays for onSuccess to read.
                pwdInput.password = "";
            }

            @Override
            public void onConfirmed(String text) {
            }

            @Override
            public void onMismatch() {
            }
        });
        pwdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.bindInput(pwdInput);
            }
        });
        findViewById(R.id.tv_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users flagged as real-name authenticated must pass IdNoActivity first; everyone
                // else goes straight to reset.
                if (getIntent().getBooleanExtra("isRealNameAuth", false)) {
                    startActivityForResult(new Intent(VerifyTxnPwdActivity.this, IdNoActivity.class), 23);
                } else {
                    onConfirm();
                }
            }
        });
    }

    /**
     * Replaces this screen with TxnPwdSetActivity in forgot mode without setting a result, so a
     * change-mode TxnPwdSetActivity waiting underneath gets null data and closes.
     */
    final void onConfirm() {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("forgotPwd", true);
        navigateTo(TxnPwdSetActivity.class,mBundle);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 23 from IdNoActivity moves on to the reset; any other outcome leaves
        // this screen as it is.
        if (requestCode == 23 && resultCode == 23) {
            onConfirm();
        }
    }

    @Override
    public final void onSuccess(final int requestType, final BaseResp response) {
        // The visible digits still hold the entered password, because only the password field was
        // cleared after sending.
        String data = pwdInput.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("data",data);
        // Result code 0 equals RESULT_CANCELED; TxnPwdSetActivity reads the extra and ignores the
        // code.
        setResult(0, intent);
        finish();
    }

    @Override
    public final void onFailure(final int requestType, String errorCode, final String errorMessage) {
        // UMS.234 hides the keypad and shows a dialog whose first button leads to reset and whose
        // second closes this screen. Any other error clears the entry and shows the message.
        if("UMS.234".equals(errorCode)) {
            keyboard.hide();
            DialogHelper dialogHelper = new DialogHelper();
            View content = View.inflate(this, R.layout.view_textview, null);
            ((TextView) content.findViewById(R.id.content)).setText(errorMessage);
            dialogHelper.createDialog(this,
                    content,
                    null,
                    "重置密码",
                    "取消",
                    new View.OnClickListener()  {
                        @Override
                        public void onClick(View v) {
                            if (getIntent().getBooleanExtra("isRealNameAuth",false) ) {
                                startActivityForResult(new Intent(VerifyTxnPwdActivity.this, IdNoActivity.class), 23);
                            }else{
                                onConfirm();
                            }
                        }
                    },
                    new View.OnClickListener()  {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }else{
            pwdInput.setText("");
            pwdInput.password = "";
            ToastUtils.showToast(VerifyTxnPwdActivity.this, errorMessage);
        }
    }

}
