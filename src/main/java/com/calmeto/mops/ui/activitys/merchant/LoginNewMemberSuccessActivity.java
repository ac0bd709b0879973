/*
 * Screen shown after a successful registration, with two ways out. "Go home" opens
 * FrameworkActivity. "Bind" opens AddBankCardActivity2 with a QueryCondition whose isSetTxnPass is
 * false. Both paths finish this screen, and the close icon only finishes it. No requests are sent,
 * so the callbacks do nothing.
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
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.card.QueryCondition;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardActivity2;
import com.calmeto.mops.ui.base.BaseActivity;

public class LoginNewMemberSuccessActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private Button bindButton;
    private TextView homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_newmember_success);
        topBarManager.setTitle("注册成功");
        bindButton = (Button) findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(this);
        homeButton = (TextView) findViewById(R.id.btn_gohome);
        homeButton.setOnClickListener(this);

        // The close icon finishes the screen without opening the home screen, unlike the go-home
        // button.
        topBarManager.setBackIcon(R.mipmap.ic_close_black);
        topBarManager.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBarManager.setRightClickListener(null);
        topBarManager.findView(R.id.iv_back).setVisibility(View.GONE);


    }


    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
    }

    @Override
    public final void onFailure(int requestCode, String error) {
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gohome:
                navigateTo(FrameworkActivity.class, null);
                finish();
                break;
            case R.id.btn_bind:
                Intent intent = new Intent(LoginNewMemberSuccessActivity.this, AddBankCardActivity2.class);
                // The condition is sent under the key "query_condition" and carries isSetTxnPass =
                // false.
                QueryCondition condition = new QueryCondition();
                condition.setIsSetTxnPass(false);
                intent.putExtra("query_condition", condition);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back on the card
                // screen does not return here.
                finish();
                break;
        }
    }
}
