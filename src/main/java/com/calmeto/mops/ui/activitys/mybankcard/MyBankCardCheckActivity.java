/*
 * Last step of binding a bank card: it shows the card chosen earlier and collects a phone number,
 * an SMS captcha and, for credit cards, the CVN2 and expiry date. The card number and its BIN info
 * arrive as intent extras. The BIN card type decides whether the credit-only fields are shown, and
 * an optional scan result pre-fills the expiry. The submit button's enabled state is recomputed
 * from the phone and captcha fields after every edit. On submit, a check_type of 0 sends a bind
 * request and closes the screen on success; any other value hands the entered details back to the
 * caller instead.
 */
package com.calmeto.mops.ui.activitys.mybankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.intsig.ccrengine.CCREngine;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.CardBinInfo;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.config.CodeWhitelist;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.GetCaptchaButton;
import com.calmeto.mops.widget.address.DialogHelper;

/**
 * 绑定银行卡 最后的页面
 */
public class MyBankCardCheckActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText cvn2Input, expiryInput;
    private LinearLayout cvn2Layout, expiryLayout;

    private ImageView cvnHelpIcon, expiryHelpIcon;
    /**
     * Optional scan result from the ccrresult extra; only its expiry text is used.
     */
    private CCREngine.ResultData ocrResult;
    private LinearLayout idCardLayout;
    private EditText idCardInput;

    private TextView bankNameView, cardNumberView;
    EditText phoneInput;
    EditText captchaInput;
    Button submitButton;
    GetCaptchaButton captchaButton;

    private String cardNumber;
    private CardBinInfo cardBinInfo;
    private String phone, captcha;
    private String issuerId;
    /**
     * True when the BIN card type is "1" or "3"; this controls whether the CVN2 and expiry rows
     * are shown.
     */
    private boolean isCreditCard;
    /**
     * Assigned only false here, so the ID-card row is always hidden and idCard is submitted
     * unvalidated whenever it is empty.
     */
    private boolean showIdCard;
    /**
     * 0 means a plain bind that calls the server; any other value returns the data through
     * setResult.
     */
    private int checkType;

    private CodeWhitelist codeWhitelist = new CodeWhitelist();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkmycard);

        if (getIntent() != null) {
            cardNumber = getIntent().getStringExtra("bankcard_no");
            cardBinInfo = (CardBinInfo) getIntent().getSerializableExtra("bankcard_info");
            // cardBinInfo is dereferenced immediately, so the bankcard_info extra is required
            // whenever an intent is present.
            issuerId = cardBinInfo.getIssuerId();
            isCreditCard = (cardBinInfo.getCardType().equals("1") ||
                    cardBinInfo.getCardType().equals("3")) ? true : false;
            ocrResult = (CCREngine.ResultData) getIntent().getSerializableExtra("ccrresult");
            showIdCard = false;
            checkType = getIntent().getIntExtra("check_type", 0);
        }

        if (checkType == 0) {
            topBarManager.setTitle("绑定银行卡");
        } else
            topBarManager.setTitle("身份验证");

        topBarManager.setTitleBarBackground(R.color.white);

        phoneInput = (EditText) findViewById(R.id.edt_phone);
        captchaInput = (EditText) findViewById(R.id.edt_captcha);
        captchaButton = (GetCaptchaButton) findViewById(R.id.tv_getcaptcha);
        captchaButton.setActivity(this);
        // Only check type 1 sets the member_reg check code on the captcha button; other types keep
        // the button's own setting.
        if (checkType == 1) {
            captchaButton.setCheckCode("member_reg");
        }

        cvnHelpIcon = (ImageView) findViewById(R.id.img_cvn);
        // Help dialog built from dialog_img with the CVN2 illustration; its single button only
        // dismisses it.
        cvnHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogHelper dialogHelper = new DialogHelper();
                final View view = View.inflate(MyBankCardCheckActivity.this, R.layout.dialog_img, null);

                TextView textView = (TextView) view.findViewById(R.id.dlg_title);
                textView.setText("安全码说明");

                ImageView ivContent = (ImageView) view.findViewById(R.id.dlg_content);
                ivContent.setBackgroundResource(R.mipmap.img_cvn2);

                TextView textView2 = (TextView) view.findViewById(R.id.dlg_text);
                textView2.setText("安全码是打印在信用卡背面签名条内七位数字的后三位。");

                ((Button) view.findViewById(R.id.btn_sub)).setText("我知道了");

                ((Button) view.findViewById(R.id.btn_sub)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismissAll();
                    }
                });

                dialogHelper.createDialog(MyBankCardCheckActivity.this, view, null, null, null, null, null);
                dialogHelper.showAll();
            }
        });

        expiryHelpIcon = (ImageView) findViewById(R.id.img_exdate);
        // Same dialog layout as the CVN2 help, here showing the expiry-date illustration and text.
        expiryHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogHelper dialogHelper = new DialogHelper();
                final View view = View.inflate(MyBankCardCheckActivity.this, R.layout.dialog_img, null);

                TextView textView = (TextView) view.findViewById(R.id.dlg_title);
                textView.setText("有效期说明");

                ImageView ivContent = (ImageView) view.findViewById(R.id.dlg_content);
                ivContent.setBackgroundResource(R.mipmap.img_exdate);

                TextView textView2 = (TextView) view.findViewById(R.id.dlg_text);
                textView2.setText("有效期是打印在信用卡正面卡号下方，标准格式为月份在前，年份在后的一串数字。");

                ((Button) view.findViewById(R.id.btn_sub)).setText("我知道了");

                ((Button) view.findViewById(R.id.btn_sub)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismissAll();
                    }
                });

                dialogHelper.createDialog(MyBankCardCheckActivity.this, view, null, null, null, null, null);
                dialogHelper.showAll();
            }
        });

        submitButton = (Button) findViewById(R.id.btn_submit);

        cvn2Input = (EditText) findViewById(R.id.edt_cvn2);
        expiryInput = (EditText) findViewById(R.id.edt_exdate);
        idCardInput = (EditText) findViewById(R.id.edt_idcard);
        cvn2Layout = (LinearLayout) findViewById(R.id.ll_cvn2);
        expiryLayout = (LinearLayout) findViewById(R.id.ll_exdate);
        idCardLayout = (LinearLayout) findViewById(R.id.ll_idcard);

        bankNameView = (TextView) findViewById(R.id.tv_bank);
        cardNumberView = (TextView) findViewById(R.id.tv_card);

        submitButton.setOnClickListener(this);
        // Sets the initial enabled state before any typing, based on the phone and captcha fields.
        ViewUtil.updateButtonState(submitButton, new EditText[]{phoneInput, captchaInput});

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the captcha button's target number in step with the field (trimmed), so a
                // code is requested for the number currently typed.
                captchaButton.setPhone(s.toString().trim());
                ViewUtil.updateButtonState(submitButton, new EditText[]{phoneInput, captchaInput});
            }
        });

        // The activity itself watches the captcha field, through its afterTextChanged further
        // down.
        captchaInput.addTextChangedListener(this);

        // For debit cards the CVN2 and expiry rows are hidden, but their inputs are still read and
        // sent on submit.
        if (isCreditCard == false) {
            cvn2Layout.setVisibility(View.GONE);
            expiryLayout.setVisibility(View.GONE);
        }

        if (showIdCard && !isCreditCard) {
            idCardLayout.setVisibility(View.VISIBLE);
        } else {
            idCardLayout.setVisibility(View.GONE);
        }

        bankNameView.setText(cardBinInfo.getIssuerNameCn() + " " + cardBinInfo.getCardTypeMessage());
        cardNumberView.setText(cardNumber);

        // Only the expiry is pre-filled from the scan; the user can still edit it.
        if (ocrResult != null) {
            expiryInput.setText(ocrResult.getCardValidThru());
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseResp baseResp) {
        // Request code 0 is the bind request sent by submitBankCard; success closes the screen
        // with no result set.
        if (requestCode == 0) {
            ToastUtils.showToast(this, "绑定成功");
            finish();
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The phone is read untrimmed here, although the captcha button receives a trimmed
                // copy.
                phone = phoneInput.getText().toString();
                captcha = captchaInput.getText().toString();
                String cvn2 = cvn2Input.getText().toString();
                String expiry = expiryInput.getText().toString();
                String idCard = idCardInput.getText().toString();
                String userId = "";
                if (UserSession.getInstance().getCurrentUserData() != null)
                    userId = UserSession.getInstance().getCurrentUserData().getUserId();

                // The phone must pass the mobile-number check first. An ID number is validated
                // only when one was typed; an empty one goes straight to submit.
                if (!StringUtil.isMobileNumber(phone)) {
                    ToastUtils.showToast(this, R.string.mobile_verify);
                    return;
                } else {
                    if (!ObjectUtils.isEmpty(idCard)) {
                        if (StringUtil.isValidIdCard(idCard))
                            submitBankCard(cvn2, expiry, idCard, userId);
                        else
                            ToastUtils.showToast(this, R.string.idcard_verify);
                    } else {
                        submitBankCard(cvn2, expiry, idCard, userId);
                    }
                }

                break;
        }
    }

    private void submitBankCard(String cvn2, String expiry, String idCard, String userId) {
        // Strips display spaces from the stored number; for example "6222 0000 1111" becomes
        // "622200001111". Doing this again on a second submit changes nothing.
        cardNumber = cardNumber.replace(" ", "");
        // Check type 0 sends the bind request as code 0, passing an empty string as the last
        // argument.
        if (checkType == 0)
            requestManager.sendRequest(0,
                    new BankCardRequests().createBindBankCardRequest(cardNumber, cvn2, captcha, expiry, issuerId,
                            idCard, phone, userId, ""));
        else {
            // Other check types make no server call here. The card details go back as paycardinfo
            // and the captcha as a separate extra, and the caller completes verification.
            UserBankcard card = new UserBankcard();
            card.setPhone(phone);
            card.setHfAcct(cardNumber);
            card.setCvn2(cvn2);
            card.setExDate(expiry);
            card.setIdNo(idCard);
            card.setUserId(userId);
            Intent intent = new Intent();
            intent.putExtra("paycardinfo", card);
            intent.putExtra("captcha", captcha);
            setResult(Activity.RESULT_OK, intent);
            finish();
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
        // Recomputes the submit button's state after each captcha edit, just as the phone watcher
        // does for phone edits.
        ViewUtil.updateButtonState(submitButton, new EditText[]{phoneInput, captchaInput});
    }
}
