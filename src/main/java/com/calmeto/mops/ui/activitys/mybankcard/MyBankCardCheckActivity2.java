/*
 * Binds a bank card. It reads the card number, card-BIN details, an optional OCR result and
 * identity data from the launching intent. It then collects the phone number, the SMS captcha and,
 * for some card types, CVN2 and expiry, and sends one bind request. Most typed and identity values
 * are encrypted before the request is built, using a key derived from the session user name. The
 * reply arrives in onSuccess or onFailure. On success a result screen opens with request code
 * 4004, and onActivityResult passes that screen's result code back to this screen's caller.
 */
package com.calmeto.mops.ui.activitys.mybankcard;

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
import com.calmeto.mops.manager.db.UserDao;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.CardBinInfo;
import com.calmeto.mops.manager.response.UserInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.GetCaptchaButton;
import com.calmeto.mops.widget.address.DialogHelper;

/**
 * 绑定银行卡，短信验证
 */
public class MyBankCardCheckActivity2 extends BaseActivity implements TextWatcher, View.OnClickListener {

    EditText phoneEdit;
    EditText captchaEdit;
    Button submitButton;
    GetCaptchaButton captchaButton;
    private EditText cvn2Edit, expDateEdit;

    private TextView bankNameText, cardNoText;
    private LinearLayout cvn2Layout, expDateLayout;

    private String bankCardNo;
    private String issuerId;
    private String captchaCode;
    /**
     * OCR result passed in by the caller; only its valid-thru value is used, to prefill the expiry
     * field.
     */
    private CCREngine.ResultData ccrResult;
    private boolean isRealNameAuth;
    private String idCardNo;
    private String realName;

    /**
     * True only when the BIN card type is "1" or "3"; when false, the CVN2 and expiry rows are
     * hidden.
     */
    private boolean needCvnAndExpiry;
    private CardBinInfo cardBinInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarManager.setTitle(R.string.add_card);
        topBarManager.setTitleBarBackground(R.color.white);

        setContentView(R.layout.activity_checkmycard2);
        if (getIntent() != null) {
            // The intent must carry the "bankcard_info" extra, because its issuer id, card type
            // and display names are read straight after.
            bankCardNo = getIntent().getStringExtra("bankcard_no");
            cardBinInfo = (CardBinInfo) getIntent().getSerializableExtra("bankcard_info");
            issuerId = cardBinInfo.getIssuerId();
            needCvnAndExpiry = cardBinInfo.getCardType().equals("1") || cardBinInfo.getCardType().equals("3")? true : false;
            ccrResult = (CCREngine.ResultData) getIntent().getSerializableExtra("ccrresult");
            idCardNo = getIntent().getStringExtra("id_card_no");
            isRealNameAuth = getIntent().getBooleanExtra("is_real_name_auth", false);
            realName = getIntent().getStringExtra("real_name");
        }

        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        captchaEdit = (EditText) findViewById(R.id.edt_captcha);
        captchaButton = (GetCaptchaButton) findViewById(R.id.tv_getcaptcha);
        captchaButton.setActivity(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        cvn2Edit = (EditText) findViewById(R.id.edt_cvn2);
        expDateEdit = (EditText) findViewById(R.id.edt_exdate);
        bankNameText = (TextView) findViewById(R.id.tv_bank);
        cardNoText = (TextView) findViewById(R.id.tv_card);

        submitButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        captchaEdit.addTextChangedListener(this);
        // This is a second watcher on the phone field. Besides refreshing the submit button, it
        // passes the trimmed number to the captcha button, so a captcha is requested for the
        // number currently typed.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                captchaButton.setPhone(s.toString().trim());
                ViewUtil.updateButtonState(submitButton, new EditText[]{phoneEdit, captchaEdit});
            }
        });

        bankNameText.setText(cardBinInfo.getIssuerNameCn() + " " + cardBinInfo.getCardTypeMessage());

        cardNoText.setText(bankCardNo);
        if (ccrResult != null) {
            // Expiry is prefilled from the OCR result even when the expiry row is later hidden,
            // and it is still read and encrypted on submit.
            expDateEdit.setText(ccrResult.getCardValidThru());
        }
        cvn2Layout = (LinearLayout) findViewById(R.id.ll_cvn2);
        expDateLayout = (LinearLayout) findViewById(R.id.ll_exdate);

        if (!needCvnAndExpiry) {
            cvn2Layout.setVisibility(View.GONE);
            expDateLayout.setVisibility(View.GONE);
        }
        // Only the phone and captcha fields gate the submit button; the CVN2 and expiry fields
        // take no part in enabling it.
        ViewUtil.updateButtonState(submitButton, new EditText[]{phoneEdit, captchaEdit});

        
        ImageView exdate = (ImageView)findViewById(R.id.img_exdate);
        exdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap builds a new helper and dialog. The "got it" button closes the dialog
				// through the same helper, which is captured as final.
				final DialogHelper dialogHelper = new DialogHelper();
				View view = View.inflate(MyBankCardCheckActivity2.this, R.layout.dialog_img, null);
				TextView title = (TextView)view.findViewById(R.id.dlg_title);
				title.setText("有效期说明");
				ImageView content = (ImageView)view.findViewById(R.id.dlg_content);
				content.setBackgroundResource(R.mipmap.img_exdate);
				TextView text = (TextView)view.findViewById(R.id.dlg_text);
				text.setText("有效期是打印在信用卡正面卡号下方，标准格式为月份在前，年份在后的一串数字。");
				Button button = (Button)view.findViewById(R.id.btn_sub);
				button.setText("我知道了");
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogHelper.dismissAll();
					}
				});
				
				dialogHelper.createDialog(MyBankCardCheckActivity2.this, view, null, null, null, null, null);
				dialogHelper.showAll();
			}
		});
        
        // Uses the same help-dialog pattern as the expiry icon, with the CVN2 picture and text.
        ImageView cvn = (ImageView)findViewById(R.id.img_cvn);
        cvn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final DialogHelper dialogHelper = new DialogHelper();
				View view = View.inflate(MyBankCardCheckActivity2.this, R.layout.dialog_img, null);
				TextView title = (TextView)view.findViewById(R.id.dlg_title);
				title.setText("安全码说明");
				ImageView content = (ImageView)view.findViewById(R.id.dlg_content);
				content.setBackgroundResource(R.mipmap.img_cvn2);
				TextView text = (TextView)view.findViewById(R.id.dlg_text);
				text.setText("安全码是打印在信用卡背面签名条内七位数字的后三位。");
				Button button = (Button)view.findViewById(R.id.btn_sub);
				button.setText("我知道了");
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogHelper.dismissAll();
					}
				});
				
				dialogHelper.createDialog(MyBankCardCheckActivity2.this, view, null, null, null, null, null);
				dialogHelper.showAll();
			}
		});
    }

    @Override
    public void onSuccess(int resourceId, BaseResp resp) {
        // Only request id 0 is handled here, which is the bind request sent from onClick.
        if (resourceId == 0) {

            // If the user was not already real-name verified, the name and id number from the
            // intent go into the cached user info and are saved locally. The display form keeps
            // the first two and last two characters around 14 asterisks, so an 18-character id
            // becomes 2 + 14 + 2 characters.
            if (!isRealNameAuth) {
                UserInfo info = UserSession.getInstance().loadUserInfo();
                info.setIdNo(idCardNo);
                info.setPersonName(realName);
                info.setDisplayIdNo(idCardNo.substring(0, 2) + "**************"
                        + idCardNo.substring(idCardNo.length() - 2, idCardNo.length()));
                UserDao userDao = new UserDao(this);
                userDao.saveUserInfo(info);
            }

            Intent intent = new Intent(this, AddBankCardSuccessActivity.class);
            // Request code 4004 is matched in onActivityResult, which closes this screen with the
            // result screen's code.
            startActivityForResult(intent, 4004);

        }

    }

    @Override
    public void onFailure(int resourceId, String message) {
        // A failure without an error code opens the error screen with the message and closes this
        // one.
        Intent intent = new Intent(this, AddBankCardErrorActivity.class);
        intent.putExtra("msg", message);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(int resourceId, String errorCode, String message) {
        // Error code "vip.003" only shows a toast and keeps the form open for another try; any
        // other code takes the error-screen path above.
        if (errorCode.equals("vip.003")) {
            ToastUtils.show(this, message);
        } else {
            onFailure(resourceId, message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            String phone = phoneEdit.getText().toString();
            captchaCode = captchaEdit.getText().toString();

            String cvn2 = cvn2Edit.getText().toString();
            String exDate = expDateEdit.getText().toString();

            String userId = "";
            if (UserSession.getInstance().getCurrentUserData() != null) {
            	userId = UserSession.getInstance().getCurrentUserData().getUserId();
            }
            // Nothing is sent unless StringUtil accepts the phone as a mobile number; otherwise a
            // toast asks for a valid number and the handler returns.
            if (StringUtil.isMobileNumber(phone)) {
                String idCardNo = this.idCardNo;
                // 加密银行卡号、cvn2、有效期、身份证号、手机号和姓名，验证码不加密
                bankCardNo = bankCardNo.replace(" ",  "");
                String userName = UserSession.getInstance().getUserName();
                String requestBankCardNo = encryptWithMd5Key(userName, bankCardNo);
                String requestCvn2 = encryptWithMd5Key(userName, cvn2);
                String requestExDate = encryptWithMd5Key(userName, exDate);
                String requestIdNo = encryptWithMd5Key(userName, idCardNo);
                String requestRealName = encryptWithMd5Key(userName, realName);
                String requestPhone = encryptWithMd5Key(userName, phone);
                BankCardRequests reqBuilder = new BankCardRequests();
                BaseRequest req = reqBuilder.createBindBankCardRequest(requestBankCardNo, requestCvn2, captchaCode,
                        requestExDate, issuerId, requestIdNo, requestPhone, userId, requestRealName);
                // Id 0 ties the reply to the branch checked in onSuccess.
                requestManager.sendRequest(0, req);
            } else {
                ToastUtils.show(this, R.string.mobile_verify);
                return;
            }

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
        ViewUtil.updateButtonState(submitButton, new EditText[]{phoneEdit, captchaEdit});
    }

    /**
     * Derives the key as the hex MD5 digest of the key string, then passes it with the content to
     * CryptoUtil.encrypt. If either step throws, the stack trace is printed and an empty string is
     * returned; the caller puts that string into the request as it is.
     */
    private static String encryptWithMd5Key(String key, String content) {
        String encryptedContent = "";
        try {
            String md5HexStr = DigestUtil.hexDigest(key, "MD5");
            encryptedContent = CryptoUtil.encrypt(content, md5HexStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedContent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        case 4004:
            // Forwards the result code from the success screen to this screen's caller, then
            // finishes.
            setResult(resultCode);
            finish();
            break;
        default:
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
