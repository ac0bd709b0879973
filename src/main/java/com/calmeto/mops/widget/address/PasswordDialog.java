/*
 * Bottom-anchored dialog that collects a transaction password with the app's ToggleKeyboard and
 * hands the complete entry to a PasswordDialogListener. On construction it sends request 1001 for
 * the user's conditions. onSuccess stores whether real-name authentication and a transaction
 * password are set, and the forgot-password link reads the first flag to pick its target screen.
 * Cancelling runs cancel, which reports onCancel before closing. show clears and rebinds the input
 * each time.
 */
package com.calmeto.mops.widget.address;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.response.card.QueryCondition;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.widget.keyboard.PasswordInputView;
import com.calmeto.mops.widget.keyboard.ToggleKeyboard;

import java.lang.reflect.Method;

public final class PasswordDialog extends Dialog implements ResponseListener {

    /**
     * 输入监听
     */
    public interface PasswordDialogListener {
        public void onInput(String input);

        public void onCancel();

    }

    private PasswordInputView passwordInput;
    private RelativeLayout rootLayout;
    private ToggleKeyboard keyboard;
    private ImageView deleteButton;
    public PasswordDialogListener listener;
    /**
     * Stays false until the condition reply arrives, and stays false when it fails, so an early
     * tap on forgot-password goes to the password-set screen.
     */
    public Boolean realNameAuth = false;
    public boolean txnPwdSet = false;
    private RequestSender requestHelper;
    private QueryCondition queryCondition;
    private TextView forgetPwdText;

    public PasswordDialog(final BaseActivity activity) {
        super(activity, R.style.dialog);
        
        // The dialog itself is the ResponseListener, so the reply lands in onSuccess or onFailure.
        requestHelper = new RequestSender(activity, this, null);
        requestHelper.sendRequest(1001,
                new BankCardRequests().createUserConditionRequest());

        final View view = View.inflate(activity, R.layout.dialog_print_pwd_new, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        passwordInput = (PasswordInputView) view.findViewById(R.id.content);
        deleteButton = (ImageView) view.findViewById(R.id.delete);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_lay);
        forgetPwdText = (TextView) view.findViewById(R.id.tv_forgetpwd);

        // 是否实名认证
        forgetPwdText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Authenticated users go to IdNoActivity with request code 23; others open
                // TxnPwdSetActivity with forgotPwd set to true. Both paths close the dialog
                // without calling the listener.
                if (realNameAuth) {
                    Intent intent = new Intent(activity, IdNoActivity.class);
                    activity.startActivityForResult(intent, 23);
                    dismiss();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("forgotPwd", true);
                    activity.navigateTo(TxnPwdSetActivity.class, bundle);
                    dismiss();
                }
            }
        });

        // The custom keyboard is drawn inside rootLayout, with its hint button hidden and its
        // confirm text blanked, and it types into passwordInput.
        keyboard = ToggleKeyboard.create(activity, rootLayout, new ToggleKeyboard.ToggleKeyboardListener() {
        });
        keyboard.hintButton.setVisibility(View.GONE);
        keyboard.bindInput(passwordInput);
        keyboard.sureText.setText("");
        passwordInput.setInputListener(new PasswordInputView.InputListener() {
            @Override
            public void onComplete() {
                // Fires once the input reports it is full: the text goes to the listener, then the
                // internal inputText is reset and the dialog closes.
                if (PasswordDialog.this.listener != null) {
                    PasswordDialog.this.listener.onInput(passwordInput.getText().toString());
                }
                passwordInput.inputText = "";
                dismiss();
            }

			@Override
            public void onTextChanged(String text) {

            }

            @Override
            public void onClear() {
            }
        });
        EditText mEtText = passwordInput;
        
        // Stops the system keyboard from opening on focus, so only the custom keyboard is used.
        // Below API 21 the same method is reached by reflection, and any failure is ignored.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mEtText.setShowSoftInputOnFocus(false);
        } else {
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(mEtText, false);
            } catch (Exception e) {
            }

        }
        
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void cancel() {
        // Overridden so every cancel, including the back key through Dialog's default handling,
        // reports onCancel before dismissing.
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    public void show() {
        // Rebinds the keyboard and empties the field before showing, so a reused dialog starts
        // blank.
        keyboard.bindInput(passwordInput);
        passwordInput.setText("");
        super.show();
    }

    @Override
    public void onSuccess(int requestCode, BaseResp resp) {
        // parseResponse maps the reply to QueryCondition, and both flags are overwritten from it.
        queryCondition = BaseRequestFactory.parseResponse(resp, QueryCondition.class);
        realNameAuth = queryCondition.isRealNameAuth();
        txnPwdSet = queryCondition.isSetTxnPass();
    }

    @Override
    public void onFailure(int requestCode, String code, String msg) {

    }
}
