/*
 * Shows the policy for one bank card: the card comes from the "cardinfo" extra, and its account
 * number is sent as a detail query under action id 1 during onCreate. onSuccess fills in the
 * policy number, insure time, card, coverage and fee from the reply and picks a status icon. The
 * OK button opens the claims screen, and the two rule links open the terms and notice pages in
 * CommonWebActivity.
 */
package com.calmeto.mops.ui.activitys.person.cardinsurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.SimpleRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.cardinsurance.QueryCardInsurance;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.cardinsurance.CardInsuranceDetailInfo;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

/**
 * 用于展示卡险投保结果
 */
public class CardInsuranceDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView statusIcon;
    private TextView policyNoText;
    private TextView insuranceTimeText;
    private TextView cardNoText;
    private TextView cardTypeText;
    private TextView amountText;
    private TextView feeText;
    private TextView ruleText;

    /**
     * Read from the "cardinfo" extra; its account number is the key for the detail query.
     */
    private UserBankcard bankcard;

    private CardInsuranceDetailInfo detailInfo;

    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardinsurancedetail);
        if(null != getIntent()){
            bankcard = (UserBankcard) getIntent().getSerializableExtra("cardinfo");
        }
        topBarManager.setTitle("保单详情");
        topBarManager.setTitleBarBackground(R.color.white);
        policyNoText = (TextView) findViewById(R.id.tv_code);
        insuranceTimeText = (TextView) findViewById(R.id.tv_time);
        cardNoText = (TextView) findViewById(R.id.tv_cardno);
        cardTypeText = (TextView) findViewById(R.id.tv_cardtype);
        amountText = (TextView) findViewById(R.id.tv_amount);
        feeText = (TextView) findViewById(R.id.tv_fee);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        findViewById(R.id.tv_rule2).setOnClickListener(this);

        // The query is sent once, in onCreate, so the details only refresh when the activity is
        // created again.
        SimpleRequests simpleRequests = new SimpleRequests();
        QueryCardInsurance queryCardInsurance = new QueryCardInsurance();
        queryCardInsurance.cardNo = bankcard.getHfAcct();
        requestManager.sendRequest(1, simpleRequests.createRequest("insurance/detail", queryCardInsurance));

    }

    @Override
    public final void onSuccess(int actionId, BaseResp resp) {
        // Only replies to action id 1 are handled; a null parse leaves the views empty.
        if (actionId == 1) {
            detailInfo = BaseRequestFactory.parseResponse(resp, CardInsuranceDetailInfo.class);
            if (detailInfo != null) {
                CardInsuranceDetailInfo detailInfo =this.detailInfo;

                policyNoText.setText(detailInfo.getPolicyNo());
                insuranceTimeText.setText(detailInfo.getInsuranceTime());

                cardNoText.setText(detailInfo.getDisplayCardNo());
                cardTypeText.setText(detailInfo.getIssuerName() + " " + detailInfo.getCardTypeMessage());
                // The coverage and fee values are prefixed with ¥ and shown as received, with no
                // formatting or unit suffix.
                amountText.setText("¥" + detailInfo.getPolicyAmount());
                feeText.setText("¥" + detailInfo.getAmount());
                // Status "2" shows the icon_cardinsuranceing image; any other status value shows
                // icon_cardinsuranceprocessing.
                if (detailInfo.getStatus().equals("2")) {
                    statusIcon.setBackgroundResource(R.mipmap.icon_cardinsuranceing);
                } else {
                    statusIcon.setBackgroundResource(R.mipmap.icon_cardinsuranceprocessing);
                }
            }
        }
    }

    @Override
    public final void onFailure(int actionId, String error) {
        // A failed detail query only shows the error as a toast; the views stay blank.
        ToastUtils.showToast(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                startActivity(new Intent(this, CardInsuranceClaimsActivity.class));
                break;
            // Both rule links reuse the intent variable declared in this case, each with its own
            // title and ApiUrlConfig address.
            case R.id.tv_rule:
                Intent intent = new Intent(CardInsuranceDetailActivity.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "个人账户资金损失保险条款");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().agreementUrl);
                startActivity(intent);
                break;
            case R.id.tv_rule2:
                intent = new Intent(CardInsuranceDetailActivity.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "投保须知");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().insuranceInfoUrl);
                startActivity(intent);
                break;
        }
    }
}
