/*
 * Collects a bank card, either for union member registration (activityType 1001, the default) or
 * for changing the bound card (1002), and validates it before moving on. A typed card number goes
 * through card-bin parsing (request 2001), an SMS check in MyBankCardCheckActivity (result 3002)
 * and full validation (request 2003), which then finishes through onConfirm. A card picked in
 * MyBankCardActivity (result 3001) is validated at once with fewer fields (request 2002) and
 * confirmed later by the ok button. needBankCardCheck and memberRegInfo carry the state between
 * these steps.
 */
package com.calmeto.mops.ui.activitys.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.CardBinInfo;
import com.calmeto.mops.manager.response.MemberRegInfo;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardCheckActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.base.TextWatcherAdapter;
import com.calmeto.mops.util.ToastUtils;

/**
 * 会员注册，变更银联卡绑定
 */
public class UnionMemberRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds 1001 or 1002 from the intent extra, and decides both the title and what onConfirm
     * does.
     */
    private int activityType;

    private ImageView selectBankCardView;

    private EditText bankCardEdit;

    private Button okButton;

    /**
     * Latest validation result. onConfirm passes it on for registration, and the ok button can
     * skip the bank check only once this is set.
     */
    private MemberRegInfo memberRegInfo;

    /**
     * True when the card number must go through bin parsing and the SMS check. Any text edit sets
     * it back to true.
     */
    private boolean needBankCardCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_member_register);

        needBankCardCheck = true;

        activityType = getIntent().getIntExtra("activityType", 1001);

        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitleColor(R.color.color_36);

        // Any other type value leaves the title unset.
        switch (activityType) {
            case 1001:
                topBarManager.setTitle("银联会员注册");
                break;
            case 1002:
                topBarManager.setTitle("变更银联卡");
                break;
        }

        selectBankCardView = (ImageView) findViewById(R.id.select_bank_card);
        selectBankCardView.setOnClickListener(this);

        bankCardEdit = (EditText) findViewById(R.id.banck_card);
        bankCardEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                needBankCardCheck = true;
            }
        });

        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                if(TextUtils.isEmpty(bankCardEdit.getText().toString())){
                    ToastUtils.showToast(this,"请输入银行卡号");
                    return;
                }

                // Example: after a saved card is picked and the 2002 reply arrives, the flag is
                // false and memberRegInfo is set, so ok goes straight to onConfirm. If the 2002
                // reply has not come back yet, ok does nothing.
                if (needBankCardCheck){
                    BankCardRequests requests = new BankCardRequests();
                    requestManager.sendRequest(2001,requests.createBinParseRequest(bankCardEdit.getText().toString()));
                }else if (memberRegInfo != null){
                    onConfirm();
                }
                break;
            case R.id.select_bank_card:
                Intent it = new Intent(this, MyBankCardActivity.class);
                // The picked card comes back as paycardinfo under request code 3001.
                it.putExtra("fromoutside",true);
                it.putExtra("check_type", 1);
                startActivityForResult(it, 3001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, and a result that carries no data just returns.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 3001: {
                //选取银行卡返回
                UserBankcard userBankcard = (UserBankcard) data.getSerializableExtra("paycardinfo");
                if (userBankcard != null) {
                    // setText fires the text watcher, which sets needBankCardCheck to true, so the
                    // flag has to be cleared after this call, not before it.
                    bankCardEdit.setText(userBankcard.getHfShortCardNo());
                    needBankCardCheck = false;
                    // Cleared so that an ok press before the 2002 reply cannot confirm with an
                    // older result.
                    memberRegInfo = null;

                    // Validates with only the account number and phone, blank card details and a
                    // false flag. onSuccess stores the reply but does not confirm until ok is
                    // pressed.
                    requestManager.sendRequest(2002, new VipApi().validateMember(userBankcard.getHfAcct(),
                            "", "", "", "", false, userBankcard.getPhone(), uid));
                }
                break;
            }
            case 3002: {
                UserBankcard userBankcard = (UserBankcard) data.getSerializableExtra("paycardinfo");
                final String captcha = data.getStringExtra("captcha");
                // Full validation with CVN2, SMS captcha, id number and expiry, flagged true,
                // using the user id from the returned card.
                requestManager.sendRequest(2003, new VipApi().validateMember(userBankcard.getHfAcct(),
                        userBankcard.getCvn2(), captcha, userBankcard.getIdNo(), userBankcard.getExDate(),
                        true, userBankcard.getPhone(), userBankcard.getUserId()));
                break;
            }
        }
    }

    @Override
    public final void onSuccess(int requestId, BaseResp response) {
        switch (requestId) {
            case 2001://解析卡bin成功，进行短信验证
                CardBinInfo cardbin = BaseRequestFactory.parseResponse(response, CardBinInfo.class);
                // Opens the SMS check screen with the typed number and the parsed bin info. Its
                // result comes back under request code 3002.
                Intent it = new Intent(this, MyBankCardCheckActivity.class);
                it.putExtra("bankcard_no", bankCardEdit.getText().toString());
                it.putExtra("bankcard_info", cardbin);
                it.putExtra("check_type", 1);
                startActivityForResult(it, 3002);
                break;
            case 2002://验证成功

                parseMemberRegInfo(response);

                break;
            case 2003://短信验证成功


                // memberRegInfo must be parsed before onConfirm hands it to the detail screen.
                parseMemberRegInfo(response);

                onConfirm();

                break;
        }
    }

    @Override
    public final void onFailure(int requestId, String errorCodeAndMessage) {
        // A failure at any step only shows the error text and leaves the flags and memberRegInfo
        // as they were.
        ToastUtils.showToast(this, errorCodeAndMessage);

    }

    private void onConfirm() {
        // Type 1001 forwards memberRegInfo to UnionMemberRegisterDetailActivity. Type 1002
        // short-circuits the condition, so isActive is not read. The screen finishes in every
        // case.
        if (activityType == 1001) {
            Intent it = new Intent(this, UnionMemberRegisterDetailActivity.class);
            it.putExtra("memberRegInfo", memberRegInfo);
            startActivity(it);
        } else if (activityType == 1002 || memberRegInfo.getIsActive().equals("2")) {
            ToastUtils.showToast(this, "修改成功");
        }

        finish();
    }


    private void parseMemberRegInfo(BaseResp response) {
        // Called for both 2002 and 2003, and overwrites any earlier result.
        memberRegInfo = BaseRequestFactory.parseResponse(response, MemberRegInfo.class);

    }


}
