/*
 * Runs a bank transfer screen: the user picks one of their own cards as the source, enters or
 * recalls a receiver card, name, amount and SMS code, and pays after entering a transaction
 * password. Each request goes through requestManager with an integer identity, and its result
 * returns to onSuccess or onFailure, which switch on that identity: 0 loads the user's cards on
 * each resume, 1 parses the receiver card's BIN, verifyRequestCode checks the SMS code and 2
 * submits the transfer. The order is fixed: the OK button validates the form and sends the code
 * check, whose success opens the password popup, whose input builds and sends the payment, whose
 * success opens the result screen with the shared traceNo. Nested listener classes hold the
 * activity and call back into its fields and methods, and onActivityResult handles the contact
 * picker, transfer history, password reset and result screens.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.TransferAccountRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.TransferAccountsPayParam;
import com.calmeto.mops.manager.request.bank.TypeBankCardParam;
import com.calmeto.mops.manager.request.safecenter.VerifyVcodeParam;
import com.calmeto.mops.manager.request.scanpay.QRTXNRequest;
import com.calmeto.mops.manager.response.CardBinInfo;
import com.calmeto.mops.manager.response.TransferHistoryItem;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.activitys.scanpay.NxScanPayTxnResultActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.EditTextWithDelete;
import com.calmeto.mops.widget.GetCaptchaButton;
import com.calmeto.mops.widget.address.BankCardSelectDialog;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.PasswordPopup;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TransferPaymentActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText amountEdit;
    private TextView phoneText;
    private TextView bankNameText;
    private TextView cardNoText;
    /**
     * Read by the nested listeners, which is why it is package-visible; when historyItem is set it
     * is hidden and the receiver card comes from the history entry instead.
     */
    EditTextWithDelete cardNoEdit;
    private EditText pwdEdit;
    private EditTextWithDelete memoEdit;
    private Button okButton;
    /**
     * Created once in onCreate and reused; onConfirm checks whether it is showing so a second
     * verification success does not open it twice.
     */
    PasswordPopup passwordDialog;
    private GetCaptchaButton captchaButton;
    private EditText realNameEdit;
    private EditText phoneEdit;
    private BankCardSelectDialog bankCardDialog;
    /**
     * Last non-null fix delivered by LocationReceiver; stays null until the first fix arrives, in
     * which case the payment is sent without longitude and latitude.
     */
    LocationInfo location;
    /**
     * Backing list handed to the card dialog; it is cleared and refilled on every card-list
     * response, so it always mirrors the latest server list.
     */
    ArrayList<UserBankcard> bankcards = new ArrayList<>();
    /**
     * Non-null when the screen was opened with, or later picked, a past transfer; it then locks
     * the receiver bank, card and name fields and supplies the encrypted receiver card.
     */
    private TransferHistoryItem historyItem;
    /**
     * Set only by selectBankCard and never reset; the OK button refuses to proceed while it is
     * false, even if cards are loaded.
     */
    private boolean bankSelected = false;
    /**
     * Identity of the SMS code check; it is also a case label in both result switches, so it must
     * not collide with 0, 1 or 2.
     */
    private final int verifyRequestCode = 0x22;

    private ImageView bankLogoView;
    private TextView bankNameView;
    private TextView bankMsgView;
    private ImageView bankTagView;
    private ImageView contactsButton;
    private ImageView historyButton;
    /**
     * Built in the password callback and read again by startTxnResultActivity, so the result
     * screen queries the same trace number that was submitted.
     */
    private String traceNo;

    // Looks up the card BIN info of the entered receiver card number
    static void requestCardBin(TransferPaymentActivity activity, String cardNo) {
        // The answer comes back through onSuccess or onFailure with identity 1.
        activity.requestManager.sendRequest(1, new BankCardRequests().createBinParseRequest(cardNo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflate and wire every view before the history prefill further down, which writes into
        // these views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferpayment);
        if (getIntent() != null) {
            // A history entry passed by the caller pre-fills and locks the receiver fields below.
            historyItem = (TransferHistoryItem) getIntent().getSerializableExtra("historyitem");
        }
        // Location is requested asynchronously; the payment reads whatever fix has arrived when
        // the password is entered.
        LocationManager.getInstance().requestLocation(this, new LocationReceiver(this));
        topBarManager.setTitle("转账付款");
        memoEdit = ((EditTextWithDelete) findViewById(R.id.edit_memo));
        realNameEdit = ((EditText) findViewById(R.id.real_name));
        bankNameText = ((TextView) findViewById(R.id.edt_bankName));
        cardNoText = ((TextView) findViewById(R.id.tv_displayCardNo));
        cardNoEdit = ((EditTextWithDelete) findViewById(R.id.edt_displayCardNo));
        findViewById(R.id.scanpay_bank_lay).setOnClickListener(this);
        pwdEdit = ((EditText) findViewById(R.id.edt_pwd));
        bankLogoView = ((ImageView) findViewById(R.id.scanpay_bank_logo));
        bankNameView = ((TextView) findViewById(R.id.scanpay_bank_name));
        bankMsgView = ((TextView) findViewById(R.id.scanpay_bank_msg));
        bankTagView = ((ImageView) findViewById(R.id.scanpay_bank_tag));
        captchaButton = (GetCaptchaButton) findViewById(R.id.tv_getcaptcha);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        amountEdit = (EditText) findViewById(R.id.scanpay_amt);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        // The stored login name is used as the phone the SMS code goes to; when it is empty the
        // captcha button gets no phone here.
        String phone = PrefsUtil.getString(this, "userName", "");
        if (!ObjectUtils.isEmpty(phone)) {
            phoneText.setText(phone);
            captchaButton.setPhone(phone);
        }
        phoneEdit = ((EditText) findViewById(R.id.edt_getphone));
        captchaButton.setActivity(this);
        captchaButton.setOutSmsListener(new NoOpCaptchaListener(this));
        // Leaving the card number field triggers the BIN lookup (see CardNoFocusChange).
        cardNoEdit.setOnFocusChangeListener(new CardNoFocusChange(this));
        historyButton = (ImageView) findViewById(R.id.number_right_btn);
        if (historyButton != null) {
            historyButton.setOnClickListener(new HistoryClick(this));
        }
        contactsButton = (ImageView) findViewById(R.id.btn_getphone);
        if (contactsButton!=null){
            contactsButton.setOnClickListener(new ContactsClick(this));
        }


        // Mirrors the 4006 branch of onActivityResult: show the masked number instead of the
        // editable field and disable bank and name editing.
        if (historyItem != null) {
            bankNameText.setText(historyItem.getIssuerName());
            cardNoText.setText(historyItem.getShortCardNo());
            realNameEdit.setText(historyItem.getReceiverName());
            bankNameText.setEnabled(false);
            cardNoText.setVisibility(View.VISIBLE);
            cardNoEdit.setVisibility(View.GONE);
            realNameEdit.setEnabled(false);
        }
        findViewById(R.id.ll_des).setOnClickListener(new InstructionsClick(this));
        // The guards keep the dialog, its listener and the password popup from being rebuilt if
        // onCreate runs on an existing instance.
        if (bankCardDialog == null) {
            bankCardDialog = new BankCardSelectDialog(this, false, false, true);
            bankCardDialog.setFootText("使用新卡付款");
        }
        if (bankCardDialog.listener == null) {
            bankCardDialog.listener = new BankCardSelect(this);
        }
        if (passwordDialog == null)
            passwordDialog = new PasswordPopup(this);
    }

    /**
     * Marks a source card as chosen and shows its logo, bank name and last four digits. Called by
     * onSuccess for the first valid card and by the dialog's listener when the user taps a row.
     * Example: a short number "6222****1234" is 12 chars, so the label becomes "(1234)"; a number
     * shorter than 4 chars leaves the label and tag unchanged.
     */
    final void selectBankCard(int position) {
        bankSelected = true;
        bankCardDialog.selectPosition(position);
        UserBankcard card = bankCardDialog.cards.get(position);
        if (card != null) {
            ImageLoader.display(TransferPaymentActivity.this, card.getLogoUrl(), bankLogoView);
            bankNameView.setText(card.getHfBname());
            // The length check keeps substring from getting a negative start index.
            if (StringUtil.isNotEmpty(card.getHfShortCardNo()) && card.getHfShortCardNo().length() >= 4) {
                bankMsgView.setText("(" +
                        card.getHfShortCardNo().substring(card.getHfShortCardNo().length() - 4) + ")");
                bankTagView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push SDK is told about resume and pause so it can track this screen's lifecycle.
        JPushInterface.onResume(this);
        // Reload the user's cards of type "TRANSFER" on every resume, so cards added on another
        // screen appear; the reply arrives with identity 0.
        BankCardRequests bankCardRequests = new BankCardRequests();
        TypeBankCardParam param = new TypeBankCardParam();
        param.type = "TRANSFER";
        BaseRequest request = bankCardRequests.createRequest("bankCard/listTypeCard", param);
        requestManager.sendRequest(0, request);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public final void onSuccess(int identity, BaseResp result) {
        switch (identity) {
            case 0:
                // Card list: replace the dialog's cards, and auto-select the first one only when
                // it reports itself valid, otherwise the user must choose before OK is accepted.
                ArrayList<UserBankcard> infos = BaseRequestFactory.parseResponseList(result, UserBankcard.class);
                bankcards.clear();
                bankcards.addAll(infos);
                bankCardDialog.setCards(bankcards);
                if (infos != null && infos.size() > 0 && infos.get(0).isValid()) {
                    selectBankCard(0);
                }
                break;
            case 1:
                // BIN result: a card type of "2" fills in the receiver bank name; any other type
                // shows a notice whose button clears the typed card number.
                CardBinInfo binInfo = BaseRequestFactory.parseResponse(result, CardBinInfo.class);
                if (binInfo.getCardType().equals("2")) {
                    bankNameText.setText(binInfo.getIssuerNameCn());
                } else {
                    final DialogHelper dialog = new DialogHelper();
                    View viewContent = View.inflate(this, R.layout.dialog_text, null);
                    ((TextView) viewContent.findViewById(R.id.dlg_title)).setText("温馨提示");
                    ((TextView) viewContent.findViewById(R.id.dlg_text)).setVisibility(View.GONE);
                    ((TextView) viewContent.findViewById(R.id.dlg_content)).setText("仅支持转账至个人借记卡，请重新输入。");
                    ((Button) viewContent.findViewById(R.id.btn_sub)).setText("我知道了");
                    ((Button) viewContent.findViewById(R.id.btn_cancel)).setVisibility(View.GONE);
                    ((Button) viewContent.findViewById(R.id.btn_sub)).setOnClickListener(new ClearCardNoClick(this, dialog));
                    dialog.createDialog(this, viewContent, null, null, null, null, null);
                    dialog.showAll();
                }
                break;
            case 2:
                // Transfer accepted: open the result screen, which is keyed by traceNo.
                startTxnResultActivity();
                break;
            // SMS code accepted: only now is the password popup shown.
            case verifyRequestCode:
                onConfirm();
                break;
        }

    }

    @Override
    public final void onFailure(int identity, String errorCode, String msg) {
        switch (identity) {
            case 0:
                // Without a card list the screen cannot pay, so the message is shown and the
                // activity closes.
                ToastUtils.show(this, msg);
                this.finish();
                break;
            case 1:
                ToastUtils.show(this, msg);
                break;
            case 2:
                switch (errorCode) {
                    // "CONN.001" is handled like success: the result screen is opened with the
                    // same traceNo so the outcome can be looked up there.
                    case "CONN.001":
                        startTxnResultActivity();
                        return;
                    case "UMS.234":
                        // "UMS.234" offers a dialog whose buttons either reset the transaction
                        // password or leave the screen.
                        final DialogHelper dialog = new DialogHelper();
                        View viewContent = View.inflate(this, R.layout.view_textview, null);
                        ((TextView) viewContent.findViewById(R.id.content)).setText(msg);
                        dialog.createDialog(this, viewContent, null, "重置密码", "暂不支付",
                                new ResetPasswordClick(this, dialog), new PayLaterClick(this)).show();
                        return;
                    case "UMS.233":
                        // "UMS.233" reopens the password popup and, having no return, also falls
                        // through to show the message.
                        onConfirm();
                }
                ToastUtils.show(this, msg);
                break;
            case verifyRequestCode:
                ToastUtils.show(this, msg);
                break;
        }
    }

    /**
     * Shows the password popup for the current amount and wires its input to the payment request.
     * Returns early if the popup is already up, and closes the card dialog first so the two do not
     * overlap.
     */
    private void onConfirm() {
        if (passwordDialog != null && passwordDialog.isShowing())
            return;
        if (bankCardDialog != null && bankCardDialog.isShowing()) {
            bankCardDialog.dismiss();
        }
        // The popup shows the amount as parsed from the field, e.g. "12.5" parsed and printed
        // back.
        passwordDialog.setAmount(AmountUtil.parseAmount(amountEdit.getText().toString()).toString());
        passwordDialog.listener = new PasswordPopup.PasswordPopupListener() {
            @Override
            public void onInput(String password) {
                try {
                    // The password is encrypted with a key derived from the MD5 hex digest of the
                    // logged-in user name.
                    String userEnc = DigestUtil.hexDigest(UserSession.getInstance().getUserName(), "MD5");
                    String aesPwd = CryptoUtil.encrypt(password, userEnc);
                    QRTXNRequest transAccountParam = new QRTXNRequest();
                    UserSession.getInstance();
                    final String deviceId = UserSession.getSavedDeviceId();
                    try {
                        // Trace number is the saved device id followed by the current time in
                        // TRACE_FORMAT; it is stored in the field for the result screen.
                        traceNo = deviceId + DateUtil.formatNow(DateUtil.TRACE_FORMAT);
                        transAccountParam.setTraceNo(traceNo);
                    } catch (Exception exp) {
                        Logger.error(TransferPaymentActivity.this.getClass(), "提交扫码付款错误", exp);
                        ToastUtils.show(TransferPaymentActivity.this, "系统错误，请稍后重试");
                        // Failure here ends the screen with result 0xBBA, the same result
                        // PayLaterClick returns.
                        setResult(0xBBA);
                        TransferPaymentActivity.this.finish();
                        return;
                    }
                    String cardNo = null;
                    // The source card is the dialog's current selection, so selectBankCard must
                    // have run; its account field is sent as the paying card.
                    if (bankCardDialog.cards.get(bankCardDialog.adapter.selectedIndex) != null){
                        cardNo = bankCardDialog.cards.get(bankCardDialog.adapter.selectedIndex).getHfAcct();
                    }
                    String newcardNo=cardNoEdit.getText().toString();
                    String receiverCardNo = newcardNo;
                    // For a history entry the encrypted card number from that entry replaces the
                    // typed one, which is hidden in that mode.
                    if(historyItem!=null){
                        receiverCardNo= historyItem.getEncCardNo();
                    }

                    String receiverRealName = realNameEdit.getText().toString();
                    String memo = memoEdit.getText().toString();

                    String receiverPhone = phoneEdit.getText().toString();
                    // Rounded to two decimals half-up before sending, e.g. a parsed 10.005 becomes
                    // 10.01, then sent as a double.
                    BigDecimal amount = AmountUtil.parseAmount(amountEdit.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
                    LocationInfo locationInfo = location;

                    TransferAccountsPayParam transferAccountsPayParam = new TransferAccountsPayParam();
                    // The push registration id is sent as the channel id.
                    String channleId = JPushInterface.getRegistrationID(TransferPaymentActivity.this);

                    transferAccountsPayParam.setMemo(memo);
                    transferAccountsPayParam.setTraceNo(traceNo);
                    transferAccountsPayParam.setCardNo(cardNo);
                    transferAccountsPayParam.setChannelId(channleId);
                    transferAccountsPayParam.setReceiverCardNo(receiverCardNo);
                    transferAccountsPayParam.setAmount(amount.doubleValue());
                    // Coordinates are sent only once a fix has arrived.
                    if (locationInfo != null) {
                        transferAccountsPayParam.setLongitude(String.valueOf(locationInfo.longitude));
                        transferAccountsPayParam.setLatitude(String.valueOf(locationInfo.latitude));
                    }
                    transferAccountsPayParam.setTraceNo(traceNo);
                    transferAccountsPayParam.setDeviceId(deviceId);
                    transferAccountsPayParam.setReceiverRealName(receiverRealName);
                    transferAccountsPayParam.setTxnPwd(aesPwd);
                    transferAccountsPayParam.setReceiverPhone(receiverPhone);
                    transferAccountsPayParam.setDeviceInfo("Android");

                    TransferAccountRequests transferAccountRequest = new TransferAccountRequests();
                    BaseRequest mRequest = transferAccountRequest.createRequest("transferAccounts/pay", transferAccountsPayParam);
                    // Result arrives with identity 2; success or "CONN.001" leads to
                    // startTxnResultActivity.
                    requestManager.sendRequest(2, mRequest);
                } catch (Exception exp) {
                    // Any other failure while building the request is logged and reported, and the
                    // screen stays open.
                    Logger.error(getClass(), "二维码付款出错", exp);
                    ToastUtils.show(TransferPaymentActivity.this.getBaseContext(), "二维码付款出错");
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.show(TransferPaymentActivity.this.getBaseContext(), "交易取消");
            }
        };
        // The popup is anchored to the top bar view.
        passwordDialog.showAt(topBarManager.view, TransferPaymentActivity.this);
    }


    private void startTxnResultActivity() {

        Intent intent = new Intent(TransferPaymentActivity.this, NxScanPayTxnResultActivity.class);
        intent.putExtra("trace_no", traceNo);
        intent.putExtra("type", "transfer");
        // Its result comes back to onActivityResult under 0xfa1.
        startActivityForResult(intent, 0xfa1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back first closes the card dialog and consumes the key; otherwise it cancels an open
            // password popup or navigates back.
            case KeyEvent.KEYCODE_BACK:
                if (bankCardDialog != null && bankCardDialog.isShowing()) {
                    bankCardDialog.dismiss();
                    return true;
                }
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.cancelPay();
                } else {
                    goBack();
                }
                // Back is reported as unhandled here, and super.onKeyDown is not called for it.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanpay_bank_lay:
                if (bankCardDialog != null) {
                    // Lets the user pick a different source card; the dialog's listener calls
                    // selectBankCard.
                    bankCardDialog.show();
                }
                break;
            case R.id.btn_ok:
                // Checks run in this order, stopping at the first failure with a toast: amount
                // present, well-formed and within 2 to 2500 inclusive (2500 passes, 2500.01 and
                // 1.99 fail), a 6-character SMS code, receiver name, receiver card unless a
                // history entry is set, receiver bank, and a loaded and selected source card.
                String amount = amountEdit.getText().toString();
                if (ObjectUtils.isEmpty(amount)) {
                    amountEdit.requestFocus();
                    ToastUtils.show(this, "请输入支付金额");
                    return;
                }
                if (!StringUtil.isValidAmount(amount)) {
                    amountEdit.requestFocus();
                    ToastUtils.show(this, "金额输入错误，请重新输入");
                    return;
                }
                if (Double.valueOf(amount)>2500){
                    amountEdit.requestFocus();
                    ToastUtils.show(this, "单笔付款金额超限(2500元)，请重新输入");
                    return;
                }
                if (Double.valueOf(amount)<2){
                    amountEdit.requestFocus();
                    ToastUtils.show(this, "金额必须大于2元，请重新输入");
                    return;
                }
                String pwd = pwdEdit.getText().toString();
                if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
                    pwdEdit.requestFocus();
                    ToastUtils.show(this, "请输入6位手机验证码");
                    return;
                }
                if (TextUtils.isEmpty(realNameEdit.getText().toString())) {
                    realNameEdit.requestFocus();
                    ToastUtils.show(this, "请输入收款人户名");
                    return;
                }
                String newcardNo=cardNoEdit.getText().toString();
                if(historyItem==null&&TextUtils.isEmpty(newcardNo)){
                    cardNoEdit.requestFocus();
                    ToastUtils.show(this, "请输入收款人账号");
                    return;
                }
                // The bank name is filled by the BIN lookup or a history entry, so an empty one
                // means neither has run.
                if (TextUtils.isEmpty(bankNameText.getText().toString())) {
                    realNameEdit.requestFocus();
                    ToastUtils.show(this, "请输入收款人转入银行");
                    return;
                }
                if (bankCardDialog.cards == null || bankCardDialog.cards.size() == 0) {
                    ToastUtils.show(this, "请输入转出银行卡");
                    return;
                }
                if (bankCardDialog.cards != null && bankCardDialog.cards.size() > 0&&!bankSelected) {
                    ToastUtils.show(this, "请输入转出银行卡");
                    return;
                }


                // The SMS code is verified on the server first with biz type "pay_code"; success
                // opens the password popup via onSuccess.
                VerifyVcodeParam verifyVcodeParam = new VerifyVcodeParam();
                verifyVcodeParam.setBizType("pay_code");
                verifyVcodeParam.setVerifyCode(pwd);
                verifyVcodeParam.setIsNeedLogin(true);

                BaseRequestFactory baseRequestFactory = new BaseRequestFactory();
                BaseRequest verifyRequest = baseRequestFactory.createRequest("dynamiccode/verify", verifyVcodeParam);
                requestManager.sendRequest(verifyRequestCode, verifyRequest);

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
        // Feeds the trimmed text to the captcha button as the phone number and recomputes whether
        // OK is enabled from phoneText and pwdEdit.
        captchaButton.setPhone(s.toString().trim());
        ViewUtil.updateButtonState(okButton, phoneText, pwdEdit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result screen: any result other than 3003 is passed on to this activity's caller and
            // the screen closes; 3003 keeps it open.
            case 0xfa1:
                if (resultCode != 3003) {
                    setResult(resultCode);//回传
                    finish();
                }
                break;
            // 0x17 equals 23, the request code ResetPasswordClick uses for IdNoActivity; a result
            // of 23 moves on to setting a new transaction password and closes this screen.
            case (0x17):
                if (resultCode == 23) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("forgotPwd", true);
                    navigateTo(TxnPwdSetActivity.class, bundle);
                    finish();
                }
                break;
            // Contact picker (see ContactsClick): the first phone number is normalised to 11
            // digits. Example: "+86 138 0013 8000" loses the prefix to become " 138 0013 8000", 14
            // chars, so spaces are removed giving "13800138000".
            case (4005):
                if (data != null && resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    String phone = getContactPhone(contactData);
                    if (phone != null && !"".equals(phone.trim())) {
                        int index = phone.indexOf("+86");
                        if (index != -1) {
                            phone = phone.substring(index + "+86".length());
                        }
                        // Spaces are only stripped when the number is longer than 11, and then
                        // only the last 11 characters are kept.
                        if (phone != null && phone.length() > 11) {
                            phone = phone.replace(" ", "");
                            if (phone.length() > 11) {
                                phone = phone.substring(phone.length() - 11);
                            }
                        }
                    }
                    phoneEdit.setText(phone);
                }
                break;
            // Transfer history (see HistoryClick): the chosen entry becomes historyItem and locks
            // the receiver fields exactly as in onCreate.
            case (4006):
                if (data != null && resultCode == RESULT_OK) {
                    historyItem = (TransferHistoryItem) data.getSerializableExtra("historyitem");
                    bankNameText.setText(historyItem.getIssuerName());
                    cardNoText.setText(historyItem.getShortCardNo());
                    realNameEdit.setText(historyItem.getReceiverName());
                    bankNameText.setEnabled(false);
                    cardNoText.setVisibility(View.VISIBLE);
                    cardNoEdit.setVisibility(View.GONE);
                    realNameEdit.setEnabled(false);
                }
                break;
            // Any other request code, including 4003 from the password reset, closes the screen.
            default:
                this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the first phone number of the picked contact, or an empty string when the contact
     * has none. The contact row gives the id and HAS_PHONE_NUMBER, where only "1" counts as having
     * a number; a second query reads the phone rows for that id. Any exception shows a toast and
     * returns what was read so far, and both cursors are closed in finally.
     */
    private String getContactPhone(Uri data) {
        String contactId = "", number = "";

        Cursor cursor = null, phones = null;
        try {
            ContentResolver cr = getContentResolver();
            cursor = cr.query(data, null, null, null, null);
            cursor.moveToFirst();
            contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            boolean isPhoneExist = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
            if (isPhoneExist) {
                phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                        + "=" + contactId, null, null);
                phones.moveToFirst();
                number = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        } catch (Exception e) {
            ToastUtils.show(this, "此联系人不可选取，请手动输入");
        } finally {
            if (phones != null) {
                phones.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return number;
    }

    /**
     * Static nested listeners hold the activity explicitly; this one keeps the newest non-null
     * location, so a null callback does not erase an earlier fix.
     */
    private static final class LocationReceiver implements LocationManager.LocationCallback {
        final TransferPaymentActivity activity;

        LocationReceiver(TransferPaymentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onLocationReceived(LocationInfo locationInfo) {
            if (locationInfo != null) {
                this.activity.location = locationInfo;
            }
        }
    }

    /**
     * Button of the BIN notice: clears the rejected card number and closes the dialog.
     */
    private static final class ClearCardNoClick implements View.OnClickListener {
        final DialogHelper dialog;
        final TransferPaymentActivity activity;

        ClearCardNoClick(TransferPaymentActivity activity, DialogHelper dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            this.activity.cardNoEdit.setText("");
            this.dialog.dismissAll();
        }
    }

    /**
     * "Reset password" button of the UMS.234 dialog. With real-name auth set it opens identity
     * verification under 23 and leaves the dialog open; otherwise it opens the password reset
     * screen under 4003 and closes the dialog.
     */
    private static final class ResetPasswordClick implements View.OnClickListener {
        final DialogHelper dialog;
        final TransferPaymentActivity activity;

        ResetPasswordClick(TransferPaymentActivity activity, DialogHelper dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            if (this.activity.passwordDialog.realNameAuth) {
                this.activity.startActivityForResult(new Intent(this.activity, IdNoActivity.class), 23);
                return;
            }
            Intent i = new Intent(this.activity, TxnPwdSetActivity.class);
            i.putExtra("forgotPwd", true);
            this.activity.startActivityForResult(i, 4003);
            this.dialog.dismissAll();
        }
    }

    /**
     * "Not now" button of the UMS.234 dialog: ends the screen with result 0xBBA.
     */
    private static final class PayLaterClick implements View.OnClickListener {
        final TransferPaymentActivity activity;

        PayLaterClick(TransferPaymentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            this.activity.setResult(0xBBA);
            this.activity.finish();
        }
    }

    private static final class NoOpCaptchaListener implements GetCaptchaButton.CaptchaListener {
        final TransferPaymentActivity activity;

        NoOpCaptchaListener(TransferPaymentActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * On focus loss, a card number longer than 15 characters is sent for BIN lookup, e.g. 16
     * digits trigger it and 15 do not.
     */
    private static final class CardNoFocusChange implements View.OnFocusChangeListener {
        final TransferPaymentActivity activity;

        CardNoFocusChange(TransferPaymentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onFocusChange(View view, boolean b) {
            if (!view.hasFocus() && this.activity.cardNoEdit.getText().toString().length() > 15) {
                TransferPaymentActivity.requestCardBin(this.activity, this.activity.cardNoEdit.getText().toString());
            }
        }
    }

    /**
     * Opens the transfer history list; the chosen entry returns through request code 4006.
     */
    private static final class HistoryClick implements View.OnClickListener {
        final TransferPaymentActivity activity;

        HistoryClick(TransferPaymentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(this.activity, TransferByHistoryActivity.class);
            intent.putExtra("type", 4006);
            this.activity.startActivityForResult(intent, 4006);
        }
    }

    /**
     * Opens the system contact picker; the chosen contact returns through request code 4005.
     */
    private static final class ContactsClick implements View.OnClickListener {
        final TransferPaymentActivity activity;

        ContactsClick(TransferPaymentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            this.activity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 4005);
        }
    }

    /**
     * Opens the web page for transfer instructions using the URL from ApiUrlConfig.
     */
    private static final class InstructionsClick implements View.OnClickListener {
        final TransferPaymentActivity activity;

        InstructionsClick(TransferPaymentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(this.activity, CommonWebActivity.class);
            intent.putExtra("ACTIVITY_TITLE", "转账说明");
            intent.putExtra("VALUE", ApiUrlConfig.getInstance().transferInstructionsUrl);
            this.activity.startActivity(intent);
        }
    }

    /**
     * Routes taps in the card dialog to selectBankCard, which also sets bankSelected.
     */
    private static final class BankCardSelect implements BankCardSelectDialog.SelectListener {
        final TransferPaymentActivity activity;

        BankCardSelect(TransferPaymentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onSelect(int position) {
            this.activity.selectBankCard(position);
        }
    }
}
