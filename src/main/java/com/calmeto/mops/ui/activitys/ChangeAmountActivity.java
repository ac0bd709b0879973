/*
 * Edits one of two spending limits of a family account passed in as "editdisplay"; "edittype"
 * equal to "single" selects the per-payment limit, and any other value selects the monthly limit.
 * Each save validates the field, asks for the transaction password through
 * ObjectUtils.showPasswordInput and sends request 0 from the password callback. onSuccess returns
 * the typed text under "info". An onFailure with code UMS.234 offers a password reset, whose
 * result arrives in onActivityResult and decides whether this screen stays open.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.FamilyAccountRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.familyaccount.ChangeFamilyAccountMonthQuotaParam;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.PasswordPopup;

/**
 * 修改每月、单笔额度
 */
public class ChangeAmountActivity extends BaseActivity {
    private TextView amountLabel;
    EditText amountInput;

    /**
     * Written by the single-limit save listener and read later inside the password callback, so
     * the value sent is the one held when the password arrives.
     */
    double amount = 0;
    private String editType;
    FamilyAccountListParam account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeamount);
        if (getIntent() != null) {
            account = (FamilyAccountListParam) getIntent().getSerializableExtra("editdisplay");
            editType = getIntent().getStringExtra("edittype");
        }
        amountInput = (EditText) findViewById(R.id.edt_amount);
        amountLabel = (TextView) findViewById(R.id.tv_amount);
        if (editType.equals("single")) {
            topBarManager.setTitle("修改单笔额度");
            topBarManager.setRightText("保存");
            amountInput.setHint("单笔限额不能大于2000元");
            amountLabel.setText("单笔额度");
            topBarManager.setRightClickListener(v -> {
                // For an empty field the amount becomes -1 and skips the 2000 check.
                if (StringUtil.isEmpty(amountInput.getText().toString())) {
                    //不输入默认无限额
                    amount = -1;
                    ObjectUtils.showPasswordInput(ChangeAmountActivity.this, txnPwd -> requestManager.sendRequest(0,
                                    new FamilyAccountRequests().changeSingleQuota(account.id, amount, txnPwd)));
                } else {
                    // Parsing is guarded here, so a malformed entry shows a toast instead of
                    // throwing. The limit is inclusive: 2000 is sent, 2000.01 is refused.
                    try {
                        amount = Double.valueOf(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(ChangeAmountActivity.this, "请输入正确的金额");
                        return;
                    }
                    if (amount > 2000) {
                        ToastUtils.showToast(ChangeAmountActivity.this, "单笔限额不能大于2000元");
                    } else {
                        ObjectUtils.showPasswordInput(ChangeAmountActivity.this, txnPwd -> requestManager.sendRequest(0,
                                new FamilyAccountRequests().changeSingleQuota(account.id, amount, txnPwd)));
                    }
                }
            });
        } else {
            topBarManager.setTitle("修改每月额度");
            topBarManager.setRightText("保存");
            amountInput.setHint("每月额度100～20000元");
            amountLabel.setText("每月额度");
            topBarManager.setRightClickListener(v -> {
                // Monthly checks run in order: empty, a lone ".", then the range. The bounds are
                // inclusive, so 100 and 20000 pass while 99.9 and 20000.5 are refused.
                if (StringUtil.isEmpty(amountInput.getText().toString())) {
                    ToastUtils.showToast(ChangeAmountActivity.this, "修改额度不能为空");
                } else if (amountInput.getText().toString().equals(".")) {
                    ToastUtils.showToast(ChangeAmountActivity.this, "请输入正确的金额");
                } else if (Double.valueOf(amountInput.getText().toString()) > 20000 || Double.valueOf(amountInput.getText().toString()) < 100) {
                    ToastUtils.showToast(ChangeAmountActivity.this, "每月额度不能小于100元大于20000元");
                } else {
                    ObjectUtils.showPasswordInput(ChangeAmountActivity.this, txnPwd -> {
                        ChangeFamilyAccountMonthQuotaParam param = new ChangeFamilyAccountMonthQuotaParam();
                        param.id = account.id;
                        // The amount is parsed again when the password arrives, so it reflects the
                        // field's text at that moment.
                        param.monthQuota = Double.valueOf(amountInput.getText().toString());
                        param.txnPwd = txnPwd;
                        // Unlike the single-limit call, this request is built generically from the
                        // endpoint path and a param object.
                        requestManager.sendRequest(0, new FamilyAccountRequests().createRequest("familyAccount/mothQuota", param));
                    });
                }
            });
        }
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * The caller gets the raw text, so an empty single-limit field, saved as -1, comes back as an
     * empty string.
     */
    @Override
    public final void onSuccess(int requestId, BaseResp response) {
        ToastUtils.showToast(this, "修改成功");
        Intent intent = new Intent();
        intent.putExtra("info", amountInput.getText().toString());
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * UMS.234 opens a dialog showing the server message; the toast at the end shows the message
     * for every code.
     */
    @Override
    public final void onFailure(int requestId, String errorCode, String errorMsg) {
        if ("UMS.234".equals(errorCode)){
            // The popup is created on the first UMS.234 and kept in accountStatus; its
            // realNameAuth flag chooses the reset path.
            if (accountStatus==null){
                accountStatus= ObjectUtils.createPasswordPopup();
            }
            final DialogHelper dialogHelper=new DialogHelper();
            View dialogView= View.inflate(this, R.layout.view_textview,null);
            ((TextView)dialogView.findViewById(R.id.content)).setText(errorMsg);
            // With real-name authentication the user first verifies the ID number (request 23);
            // otherwise the password screen opens in forgot mode (request 4003) and every dialog
            // is dismissed. The second button ends this screen with result 3002.
            dialogHelper.createDialog(this,dialogView,null,"重置密码", "暂不支付", v -> {
                if (accountStatus.realNameAuth){
                    startActivityForResult(new Intent(ChangeAmountActivity.this, IdNoActivity.class),23);
                }else {
                    Intent intent=new Intent(ChangeAmountActivity.this, TxnPwdSetActivity.class);
                    intent.putExtra("forgotPwd",true);
                    startActivityForResult(intent,4003);
                    dialogHelper.dismissAll();
                }
            }, v -> {
                setResult(3002);
                finish();
            }).show();
        }
        ToastUtils.showToast(this, errorMsg);
    }

    @Override
    public final void onFailure(int requestId, String errorMsg) {
        ToastUtils.showToast(this, errorMsg);
    }


    /**
     * From the password screen, any result but 1001 closes this screen. After ID verification,
     * result 23 opens the password screen in forgot mode and closes this one, while other results
     * keep it open. Unknown request codes also close it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 4003:
                if (resultCode!= 1001){
                    finish();
                }
                break;
            case 23:
                if (resultCode==23){
                    Bundle bundle=new Bundle();
                    bundle.putBoolean("forgotPwd",true);
                    navigateTo(TxnPwdSetActivity.class, bundle);
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private PasswordPopup accountStatus;
}
