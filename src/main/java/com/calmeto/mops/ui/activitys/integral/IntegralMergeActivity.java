/*
 * Collects a high-end card number and holder name and prepares encrypted bank real-name
 * parameters. onCreate prefills the name from the session user's person name. The camera icon
 * starts the card scanner for a result, and onActivityResult copies the scanned card number into
 * the card field. On submit, the card number, the session user's ID number and the name are each
 * encrypted with a key derived from the session user name. onSuccess keeps a QueryCondition when a
 * response with code 2002 arrives.
 */
package com.calmeto.mops.ui.activitys.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.intsig.ccrengine.CCREngine;
import com.intsig.ccrengine.ISCardScanActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.request.bank.BankRealNameAuthParam;
import com.calmeto.mops.manager.response.card.QueryCondition;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.ToastUtils;

/**
 * 收银员积分商户联盟
 */
public class IntegralMergeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {


    // 输入卡姓名
    private EditText cardNameEdit;
    // 输入卡卡号
    private EditText cardNoEdit;
    // 提交按钮
    private Button submitButton;
    // 信息
    private CCREngine.ResultData scanResult;

    /**
     * Set from the parsed response to request code 2002 in onSuccess.
     */
    private QueryCondition queryCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_merge);
        topBarManager.setTitle("高端卡商户联盟积分");
        cardNameEdit = (EditText) findViewById(R.id.card_name);
        // The name field starts with the logged-in user's person name and can still be edited
        // before submitting.
        cardNameEdit.setText(UserSession.getInstance().loadUserInfo().getPersonName());
        cardNoEdit = (EditText) findViewById(R.id.card_no);
        cardNoEdit.addTextChangedListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.im_camera).setOnClickListener(this);
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        switch (requestCode) {
            case 2002:
                queryCondition = BaseRequestFactory.parseResponse(response, QueryCondition.class);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                boolean isPass = true;
                // Only the card number is checked; an empty field shows the card number hint and
                // no parameters are built.
                if (TextUtils.isEmpty(cardNoEdit.getText())) {
                    ToastUtils.show(IntegralMergeActivity.this, R.string.card_no_hint);
                    isPass = false;
                }
                if (isPass) {
                    BankRealNameAuthParam param = new BankRealNameAuthParam();
                    // The session user name is used as the key material; encryptField hashes it
                    // first.
                    String password = UserSession.getInstance().getUserName();
                    // Spaces are removed before encryption, so "6222 0200 1234" is encrypted as
                    // "622202001234".
                    param.setCardNo(encryptField(password, cardNoEdit.getText().toString().replace(" ", "")));
                    // The ID number comes from the session, not from this form.
                    param.setIdNo(encryptField(password, UserSession.getInstance().loadUserInfo().getIdNo()));
                    param.setRealName(encryptField(password, cardNameEdit.getText().toString()));
                }
                break;
            case R.id.im_camera:
                Intent intent = new Intent(this, ISCardScanActivity.class);
                intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_CCR_APP_KEY");
                intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", true);
                intent.putExtra("EXTRA_KEY_ORIENTATION", "ORIENTATION_VERTICAL");
                // Request code 100 must match the value checked in onActivityResult.
                startActivityForResult(intent,100);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 信息加密
     *
     * @param password 秘钥
     * @param field    需要加密的字段
     * @return 加密结果
     */
    private static String encryptField(String password, String field) {
        // Stays empty if hashing or encryption throws, so callers receive "" instead of an
        // exception.
        String result = "";
        try {
            // The key passed to CryptoUtil is the hex MD5 digest of the given string, not the
            // string itself.
            password = DigestUtil.hexDigest(password, "MD5");
            result = CryptoUtil.encrypt(field, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == 100) {
            // On success the scanner's serializable result supplies the card number, which
            // replaces any text already in the card field.
            scanResult = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            cardNoEdit.setText(scanResult.getCardNumber());
        }else if(resultCode == Activity.RESULT_CANCELED && requestCode == 100) {
            // A cancel with no data produces no message; only a cancel that returns an intent
            // shows the toast.
            if(data != null) {
                Toast.makeText(this, "Error >>> 0", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
