/*
 * Resends a transaction receipt to a phone number. The top-bar action checks that the EditText is
 * filled, then sends a sendTxnReceipt request built from the entered number and the TXN_ID extra,
 * tagged with requestCode 1. onSuccess toasts only for that code, while onFailure shows the
 * returned description for any request.
 */
package com.calmeto.mops.ui.activitys.unionpay.transaction;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.MposRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;

public class MposSendActivity extends BaseActivity {

    public static String EXTRA_TXN_ID = "TXN_ID";
    EditText usernameEdit;
    int requestCode = 1;
    public String txnId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txnId = getIntent().getStringExtra(EXTRA_TXN_ID);
        setContentView(R.layout.activity_mpos_send);
        topBarManager.setTitle("重发凭证");
        topBarManager.setRightText("发送");
        // The listener reads usernameEdit only when clicked, after onCreate has assigned it
        // further down.
        topBarManager.setRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!ObjectUtils.isFilled(usernameEdit)){
                    ToastUtils.show(MposSendActivity.this, "请填写完整");
                }else{
                    String phone = usernameEdit.getText().toString();
                    BaseRequest request = new MposRequests().sendTxnReceipt(phone, txnId);
                    requestManager.sendRequest(requestCode, request);
                }
            }
        });
        usernameEdit = (EditText) findViewById(R.id.edt_username);
    }

    @Override
    public final void onSuccess(int what, BaseResp response) {
        // Responses with any other request code are ignored.
        if(what==requestCode){
            ToastUtils.show(this, "处理成功");
        }
    }

    @Override
    public final void onFailure(int what, String description) {
        ToastUtils.show(this, description);
    }
}
