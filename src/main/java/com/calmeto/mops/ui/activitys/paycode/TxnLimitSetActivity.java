/*
 * Reads and toggles the current user's small-amount no-password payment flag. onCreate sends
 * request 0 (query) with the user id as raw JSON, and its result sets the switch under the
 * updatingSwitch guard, so the listener does not send that change back as an update. A user toggle
 * sends request 1 (change). A failure of either request shows the message, flips the switch back
 * for request 1, and closes the screen.
 */
package com.calmeto.mops.ui.activitys.paycode;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.paycode.PaycodeLimitSetRequest;
import com.calmeto.mops.manager.response.paycode.PaycodeLimitSetResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码小额免密设置界面
 */
public class TxnLimitSetActivity extends BaseActivity{

    private Switch paycodeSwitch;
    private boolean updatingSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paycode_limitset);
        topBarManager.setTitle("小额免密设置");

        paycodeSwitch = (Switch)findViewById(R.id.swith);
        paycodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The guard is true only while the code itself sets the switch, so only user taps
                // send a change request.
                if (updatingSwitch) {
                    return;
                }

                PaycodeLimitSetRequest request = new PaycodeLimitSetRequest();
                // The session's user id must be a numeric string, since Integer.parseInt throws
                // otherwise.
                request.setUserId(Integer.parseInt(UserSession.getInstance().getCurrentUserData().getUserId()));
                request.setTxnFlag(isChecked);
                requestManager.sendRequest(1, new BaseRequestFactory().createRequest("paycode/changeTxnFlag", request));
            }
        });

        Map<String,String> param = new HashMap<>();
        param.put("userId", UserSession.getInstance().getCurrentUserData().getUserId());
        requestManager.sendRequest(0, new BaseRequestFactory().createRawJsonRequest("paycode/queryTxnFlag", JsonUtils.toJson(param)));

    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        if (requestCode == 0) {
            try {
            // Any exception while parsing the response or reading its flag is sent to onFailure as
            // request 0, which shows the message and closes the screen.
            PaycodeLimitSetResp resp = BaseRequestFactory.parseResponse(response, PaycodeLimitSetResp.class);
            updatingSwitch = true;
            paycodeSwitch.setChecked(resp.getTxnFlag());
            updatingSwitch = false;
            }catch (Exception e) {
                onFailure(requestCode, "操作失败,请重试");
            }
        }
    }

    @Override
    public final void onFailure(int requestCode, String message) {
        ToastUtils.show(this,message);
        if (1 == requestCode) {
            updatingSwitch = true;
            // For a failed change the switch has already moved, so flipping it once returns it to
            // the value shown before the tap.
            paycodeSwitch.setChecked(paycodeSwitch.isChecked() ? false : true);
            updatingSwitch = false;
        }
        // The screen closes after every failure, whether the query or the change request failed.
        finish();
    }
}
