/*
 * Edits the end date of a family account's validity period. The account, start date and current
 * end date arrive as intent extras. The save button checks the chosen end date, asks for the
 * transaction password, and sends the account id, new end date and password to familyAccount/time
 * with the start time left null. On success the new end date goes back to the caller with
 * RESULT_OK. A failure with code UMS.234 opens a dialog that leads toward resetting the
 * transaction password, and onActivityResult routes what those follow-up screens return.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.FamilyAccountRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.familyaccount.ChangeFamilyAccountTimeParam;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.DateChooseSingleView;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.PasswordPopup;

public class ChangeTimeActivity extends BaseActivity {

    /**
     * Deserialized from the "editdisplay" extra; its id is read when the password is entered, so
     * submitting depends on that extra being present.
     */
    FamilyAccountListParam familyAccount;
    DateChooseSingleView dateChooser;
    String endTime;
    private String startTime;
    private TextView startTimeView;
    /**
     * Created on the first UMS.234 failure and reused after that; only its realNameAuth flag is
     * read here.
     */
    private PasswordPopup popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changetime);
        if (getIntent() != null) {
            familyAccount = (FamilyAccountListParam)getIntent().getSerializableExtra("editdisplay");
            startTime=getIntent().getStringExtra("starttime");
            endTime=getIntent().getStringExtra("endtime");
        }
        dateChooser = (DateChooseSingleView) findViewById(R.id.dcv);
        startTimeView= (TextView) findViewById(R.id.tv_starttime);
        startTimeView.setText(startTime+" 至 ");
        dateChooser.setTo_date(endTime);
        topBarManager.setTitle("修改有效期");
        topBarManager.setRightText("保存");
        topBarManager.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(dateChooser.getTo_date())) {
                    ToastUtils.show(ChangeTimeActivity.this, "有效时间不能为空");
                }else if(StringUtil.isDate(dateChooser.getTo_date()) == true && dateChooser.getDaysBetween() < 0){
                    ToastUtils.show(ChangeTimeActivity.this,"失效时间不能小于当前时间");
                } else {
                    ObjectUtils.showPasswordInput(ChangeTimeActivity.this, new ObjectUtils.InputCallback() {
                        @Override
                        public void onInput(String pwd) {
                            // endTime changes only once a password has been entered, so onSuccess
                            // returns the date that was actually sent.
                            endTime = dateChooser.getTo_date();
                            FamilyAccountRequests requests = new FamilyAccountRequests();
                            ChangeFamilyAccountTimeParam param = new ChangeFamilyAccountTimeParam();
                            param.id = familyAccount.id;
                            param.startTime = null;
                            param.endTime = dateChooser.getTo_date();
                            param.txnPwd = pwd;
                            requestManager.sendRequest(0, requests.createRequest("familyAccount/time", param));
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void onSuccess(int tag, BaseResp resp) {
        ToastUtils.show(this, "修改成功");
        Intent intent = new Intent();
        intent.putExtra("endtime", endTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onFailure(int tag, String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public final void onFailure(int tag, String code, final String message) {
        // Only this code gets the reset dialog, but the message is still shown as a toast
        // afterwards for every code, including this one.
        if ("UMS.234".equals(code)) {
            if (popupDialog == null)
                popupDialog = ObjectUtils.createPasswordPopup();
            final DialogHelper dialog = new DialogHelper();
            View view = View.inflate(this, R.layout.view_textview, null);
            ((TextView) view.findViewById(R.id.content)).setText(message);
            dialog.createDialog(this, view,
                    null,
                    "重置密码", "暂不支付", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When realNameAuth is set, identity is checked first under request
                            // code 0x17. Otherwise the password-reset screen opens directly with
                            // forgotPwd set, under request code 4003.
                            if (popupDialog.realNameAuth) {
                                startActivityForResult(new Intent(ChangeTimeActivity.this, IdNoActivity.class), 0x17);
                            } else {
                                Intent intent = new Intent(ChangeTimeActivity.this, TxnPwdSetActivity.class);
                                intent.putExtra("forgotPwd", true);
                                startActivityForResult(intent, 4003);
                                dialog.dismissAll();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Result code 3002 tells the caller to close as well;
                            // CommonWebActivity's onActivityResult finishes on that code in its
                            // fallback branch.
                            ChangeTimeActivity.this.setResult(3002);
                            ChangeTimeActivity.this.finish();
                        }
                    }).show();
        }
        ToastUtils.show(this, message);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An identity check returning 0x17 opens the password-reset screen and closes this one. A
        // reset returning anything but 1001 closes this screen. Any other request code closes it
        // too.
        switch (requestCode) {
            case 0x17:
                if (resultCode == 0x17) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("forgotPwd", true);
                    navigateTo(TxnPwdSetActivity.class, bundle);
                    finish();
                }
                break;
            case 4003:
                if (resultCode != 1001) {
                    finish();
                }
                break;

            default:
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
