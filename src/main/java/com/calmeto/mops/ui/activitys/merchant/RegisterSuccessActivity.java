/*
 * Final registration screen offering three next steps. The ok button opens CreateGestureActivity
 * with a "flag" extra, and the two text links open BecomeMerchantActivity or
 * ActiveEmployeeActivity. Every choice finishes this screen, so back does not return to it, and
 * the request callbacks and text watcher methods do nothing here.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.activitys.employeemanager.ActiveEmployeeActivity;
import com.calmeto.mops.ui.activitys.setting.CreateGestureActivity;
import com.calmeto.mops.ui.base.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private Button okButton;
    private TextView becomeMerchantView;
    private TextView activeEmployeeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_register_success);
        topBarManager.setTitle("注册");

        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);


        becomeMerchantView = (TextView) findViewById(R.id.become_merchant);
        becomeMerchantView.setOnClickListener(this);
        activeEmployeeView = (TextView) findViewById(R.id.active_employee);
        activeEmployeeView.setOnClickListener(this);
    }

    /**
     * No request is sent from this screen, so request results are ignored.
     */
    @Override
    public final void onSuccess(int totalRequestCode, BaseResp response) {

    }

    @Override
    public final void onFailure(int totalRequestCode, String errMsg) {
    }

    /**
     * Each case finishes after starting the next screen, so this page leaves the back stack
     * whichever option is picked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                Intent intent = new Intent(this, CreateGestureActivity.class);
                // The extra key and its value are both the string flag.
                intent.putExtra("flag", "flag");
                startActivity(intent);
                finish();
                break;
            case R.id.become_merchant:
                navigateTo(BecomeMerchantActivity.class, null);
                finish();

                break;
            case R.id.active_employee:

                navigateTo(ActiveEmployeeActivity.class, null);
                finish();

                break;
        }
    }


    /**
     * 输入框监测
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
