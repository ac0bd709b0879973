/*
 * Security settings screen for the login password, gesture password and transaction password. Each
 * resume sends request 1001 for the user's conditions. Its reply shows the transaction password
 * row, sets the limit switch and records whether a transaction password exists. Turning the limit
 * switch on prompts for the existing password (1003), whose success sends the enable request 1002,
 * or first sends the user to set a password. Turning it off sends 1002 directly, and failures of
 * 1003 or 1002 put the switch back. On each resume the gesture switch is synced with the stored
 * gesture password before its listener is reattached.
 */
package com.calmeto.mops.ui.activitys.safecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.paycode.PaycodeLimitSetRequest;
import com.calmeto.mops.manager.response.card.QueryCondition;
import com.calmeto.mops.ui.activitys.merchant.SetPwdActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.activitys.setting.CreateGestureActivity;
import com.calmeto.mops.ui.activitys.setting.GestureLoginActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.PasswordPopup;

import java.util.HashMap;
import java.util.Map;

public class SafeCenterActivity extends BaseActivity {
    private Switch gesturePasswordSwitch,txnLimitSwitch;
    private LinearLayout txnPwdLayout;
    private TextView txnPwdText,loginPwdText;
    private PasswordPopup payCodePopup;
    private QueryCondition queryCondition;
    /**
     * Copied from the 1001 reply; it is false until that reply arrives, so switching on before
     * then goes to password setup.
     */
    private boolean setTxnPass;
    /**
     * True while a 1003 check is pending, so dismissing the popup after input does not uncheck the
     * switch.
     */
    private boolean txnPwdChecking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_ctr);
        topBarManager.setTitle("安全中心");
        payCodePopup = new PasswordPopup(this);
        gesturePasswordSwitch = (Switch) findViewById(R.id.gesturePassword);
        findViewById(R.id.set_login_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag of "0" opens SetPwdActivity to create a login password, and any other
                // value opens the modify screen; the same flag relabels the row below.
                if ("0".equals(UserSession.getInstance().loadUserInfo().getPwdFlag())) {
                    Intent intent = new Intent(SafeCenterActivity.this, SetPwdActivity.class);
                    startActivity(intent);
                } else {
                    navigateTo(ModifyLoginPwdActivity.class, null);
                }
            }
        });
        txnPwdLayout = (LinearLayout) findViewById(R.id.set_txn_pwd);
        txnPwdText = (TextView) findViewById(R.id.set_txn_pwd_text);
        loginPwdText = (TextView) findViewById(R.id.set_login_pwd_text);
        if(UserSession.getInstance().loadUserInfo().getPwdFlag().equals("0")){
            loginPwdText.setText("设置登录密码");
        }
        // Stays hidden until the 1001 reply arrives.
        txnPwdLayout.setVisibility(View.GONE);
        txnPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeCenterActivity.this, TxnPwdSetActivity.class);
                // The extras are added only once the conditions have loaded.
                if(queryCondition != null){
                    intent.putExtra("modifyPwd", queryCondition.isSetTxnPass());
                    intent.putExtra("isRealNameAuth", queryCondition.isRealNameAuth());
                }
                startActivity(intent);
            }
        });
        txnLimitSwitch = (Switch)findViewById(R.id.txnLimitSet);
        // This is a click listener, not a checked-change listener, so setChecked calls from
        // replies never send requests; isChecked here already holds the new state.
        txnLimitSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txnLimitSwitch.isChecked()) {
                    if (setTxnPass) {
                        onConfirm();
                    } else {
                        // When request 2001 comes back with result 1001, onActivityResult calls
                        // onConfirm.
                        startActivityForResult(new Intent(SafeCenterActivity.this, TxnPwdSetActivity.class),2001);
                    }
                } else {
                    // 取消启用交易密码流程
                    setTxnLimit(false);
                }
            }
        });
    }

    /**
     * 弹出交易密码输入框，检查密码
     */
    private void onConfirm() {
        // A second call while the popup is open unchecks the switch and returns without another
        // prompt.
        if (payCodePopup != null && payCodePopup.isShowing()) {
            txnLimitSwitch.setChecked(false);
            return;
        }
        payCodePopup.listener = new PasswordPopup.PasswordPopupListener() {
            @Override
            public void onInput(String password) {
                try {
                    String userName2 = UserSession.getInstance().getUserName();
                    // The salt is the hex MD5 digest of the session user name.
                    String salt = DigestUtil.hexDigest(userName2, "MD5");

                    password = CryptoUtil.encryptWithSalt(password, salt);
                    // 验证密码是否正确
                    txnPwdChecking = true;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("txnPwd", password);
                    requestManager.sendRequest(1003, new BaseRequestFactory().createRawJsonRequest("paycode/checkTxnPwd", JsonUtils.toJson(map)));
                } catch (Exception e) {
                    Logger.error(getClass(), "二维码付款出错", e);
                    ToastUtils.show(getBaseContext(), "二维码付款出错");
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the prompt turns the switch back off.
                txnLimitSwitch.setChecked(false);
            }
        };
        payCodePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup while no check is pending unchecks the switch.
                if (!txnPwdChecking) {
                    txnLimitSwitch.setChecked(false);
                }
            }
        });
        // The popup is anchored to the top bar view.
        payCodePopup.showAt(topBarManager.view, this);
    }

    /**
     * 启用或禁用交易密码
     */
    private void setTxnLimit(boolean enable) {
        PaycodeLimitSetRequest request = new PaycodeLimitSetRequest();
        // parseInt throws NumberFormatException if the user id is not a decimal integer.
        request.setUserId(Integer.parseInt(UserSession.getInstance().getCurrentUserData().getUserId()));
        request.setTxnFlag(enable);
        // Request 1002 has no success case; only its failure is handled, by flipping the switch
        // back.
        requestManager.sendRequest(1002, new BaseRequestFactory().createRequest("paycode/changeTxnFlag",
                request));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is GestureLoginActivity, started when the gesture switch is turned off. Result
        // 3 closes this screen, and result 4 sets the switch off.
        if (requestCode == 3) {
            // 手势设置
            switch (resultCode) {
                case 3:
                    this.finish();
                    break;
                case 4:
                    gesturePasswordSwitch.setChecked(false);
                    break;
            }
        }

        // After a transaction password has been set, prompt for it to finish enabling the limit.
        if (requestCode == 2001 && resultCode == 1001) {
            onConfirm();
        }

        // 23 is also the result code IdNoActivity sets after a successful ID check; this case
        // opens TxnPwdSetActivity with forgotPwd and closes this screen.
        if(requestCode == 23 && resultCode == 23){
            Bundle args = new Bundle();
            args.putBoolean("forgotPwd",true);
            navigateTo(TxnPwdSetActivity.class,args);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, so the row and switches reflect changes made in the screens this
        // one opens.
        requestManager.sendRequest(1001, new BankCardRequests().createUserConditionRequest());

        // 禁掉事件，避免循环执行
        gesturePasswordSwitch.setOnCheckedChangeListener(null);
        // The switch is on when a gesture_password preference is stored; this runs with no
        // listener attached, so syncing the switch opens no gesture screen.
        if (!ObjectUtils.isEmpty(PrefsUtil.getString(this,
                "gesture_password"))) {
            gesturePasswordSwitch.setChecked(true);
        } else {
            gesturePasswordSwitch.setChecked(false);
        }
        gesturePasswordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.debug(SafeCenterActivity.this.getClass(), "setGesturePassword:" + isChecked);

                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Turning the switch on opens CreateGestureActivity; turning it off needs
                // GestureLoginActivity for a result, which is handled as request 3.
                if (isChecked) {
                    intent.setClass(SafeCenterActivity.this, CreateGestureActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(SafeCenterActivity.this, GestureLoginActivity.class);
                    startActivityForResult(intent, 3);
                }
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, BaseResp resp) {
        switch (requestCode) {
            case 1003:
                // The check passed, so clear the pending flag and send the enable request.
                txnPwdChecking = false;
                setTxnLimit(true);
                break;

            case 1001:
                queryCondition = BaseRequestFactory.parseResponse(resp, QueryCondition.class);
                txnPwdLayout.setVisibility(View.VISIBLE);
                // setChecked here does not fire the click listener, so no request follows.
                txnLimitSwitch.setChecked(queryCondition.isSetTxnFlag());
                setTxnPass = queryCondition.isSetTxnPass();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, String message) {
        // Every failure shows its message; only 1003 and 1002 also change the switch.
        ToastUtils.show(this, message);
        switch (requestCode) {
            case 1003:
                txnPwdChecking = false;
                txnLimitSwitch.setChecked(false);
                break;
            case 1002:
                // Undoes the toggle that sent 1002: for example, a failed enable turns the switch
                // back off.
                txnLimitSwitch.setChecked(!txnLimitSwitch.isChecked());
                break;
        }
    }

}
