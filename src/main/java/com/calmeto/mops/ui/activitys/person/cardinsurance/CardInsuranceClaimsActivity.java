/*
 * Shows the claims screen: two text links each open CommonWebActivity with a title and an address
 * from ApiUrlConfig, one for the insurance terms and one for the policy notice. No request is ever
 * sent from here.
 */
package com.calmeto.mops.ui.activitys.person.cardinsurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.base.BaseActivity;

public class CardInsuranceClaimsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardinsuranceclaims);
        topBarManager.setTitle("理赔");
        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitleColor(R.color.color_36);
        findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardInsuranceClaimsActivity.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "个人账户资金损失保险条款");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().agreementUrl);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_rule2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardInsuranceClaimsActivity.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "投保须知");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().insuranceInfoUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * Both callbacks are empty because the screen starts no requests, so no reply is ever handled
     * here.
     */
    @Override
    public final void onSuccess(int actionId, BaseResp resp) {

    }

    @Override
    public final void onFailure(int actionId, String error) {

    }
}
