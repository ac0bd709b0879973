/*
 * Runs a QR-code payment to a merchant. onCreate reads the merchant info from the "data" extra. It
 * then sends the user to set a transaction password, asks them to bind a card, or loads their
 * payment methods through bindQrCodeInfo. Paying takes two requests told apart by request code.
 * The OK button checks the amount and the six-digit SMS code and sends dynamiccode/verify under
 * payRequestCode. Its success calls onConfirm, whose password popup sends transfer/pay under
 * bindCardRequestCode; that success, or a CONN.001 failure, opens the result screen with the
 * stored traceNo.
 */
package com.calmeto.mops.ui.activitys.nx;

import android.content.Intent;
import android.os.Bundle;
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
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.MemberRequests;
import com.calmeto.mops.manager.model.PayMethodModel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.safecenter.VerifyVcodeParam;
import com.calmeto.mops.manager.request.scanpay.QRTXNRequest;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;
import com.calmeto.mops.manager.response.scanpay.QrCodeMchtInfoResp;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardFirst;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.activitys.scanpay.NxScanPayTxnResultActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.CryptoUtil;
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
import com.calmeto.mops.widget.address.CardSelectDialog;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.PasswordPopup;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PayParmentActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Holds the payer's payment methods; its cardAdapter.selectedIndex picks the card or family
     * account that is both displayed and used in the pay request.
     */
    private CardSelectDialog cardSelectDialog;
    /**
     * Rebuilt by bindQrCodeInfo with bank cards first and then family accounts; each entry holds
     * exactly one of the two, with the other set to null.
     */
    ArrayList<PayMethodModel> paymentMethods = new ArrayList<>();

    private EditTextWithDelete memoEdit;
    private TextView phoneView;
    private TextView realNameView;
    private TextView bankNameView;
    private TextView cardNoView;

    private EditText amountEdit;
    private EditText pwdEdit;

    private ImageView bankLogoView;
    private TextView scanpayBankName;
    private TextView bankMsgView;
    private ImageView bankTagView;
    private Button okButton;

    /**
     * 验证码倒计时按钮
     */
    private GetCaptchaButton captchaButton;
    private PayParmentActivity activity;
    private String qrCodeStr;
    /**
     * Request code for the transfer/pay call sent from the password popup; onSuccess and onFailure
     * route its replies by it.
     */
    private final int bindCardRequestCode = 0x2;
    /**
     * Request code for the dynamiccode/verify call; only its success opens the password popup.
     */
    private final int payRequestCode = 0x22;

    /**
     * Set in onInput just before transfer/pay is sent, then passed as "trace_no" to the result
     * screen, so both use the same number.
     */
    private String traceNo;
    /**
     * These merchant ids are copied from the QR info in bindQrCodeInfo, and only when at least one
     * payment method exists.
     */
    private String mchntQueryId;
    private String mchntCode;
    private String mchntTokenId;
    /**
     * Filled asynchronously by the location callback; it stays null until a fix arrives, and then
     * the pay request goes out without coordinates.
     */
    LocationInfo location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fk_pament);
        activity = this;
        // 二维码参数1
        qrCodeStr = activity.getIntent().getStringExtra("QRCODE_STR");
        // 地址位置数据
        LocationManager.getInstance().requestLocation(this,
                new LocationManager.LocationCallback() {
                    @Override
                    public void onLocationReceived(LocationInfo loc) {
                        // A null fix is ignored, so an earlier location is kept.
                        if (loc != null) {
                            location = loc;
                        }
                    }
                });
        topBarManager.setTitle("付款");

        initView();

        // Any exception here, including a missing or wrong-typed "data" extra, is only logged and
        // leaves the screen open with no cards loaded.
        try {
            QrCodeMchtInfoResp info = (QrCodeMchtInfoResp) getIntent()
                    .getSerializableExtra("data");
            // A missing transaction password is handled first (request 4003), then an unbound card
            // (request 4004); payment methods load only when both exist. Any result for 4003 or
            // 4004 reaches the default branch of onActivityResult and finishes this screen.
            if (!info.isSetTxnPass()) {
                Intent intent = new Intent(this, TxnPwdSetActivity.class);
                startActivityForResult(intent, 4003);
            } else {
                if (!info.isBindCard()) {
                    final DialogHelper dialogHelper = new DialogHelper();

                    View view = View.inflate(this, R.layout.view_textview, null);
                    TextView textView = (TextView) view.findViewById(R.id.content);
                    textView.setText("该功能仅支持示例金融机构个人账户使用，请绑定示例金融机构卡进行付款！");
                    dialogHelper.createDialog(this, view, "温馨提示", "立即绑卡", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PayParmentActivity.this, AddBankCardFirst.class);
                            startActivityForResult(intent, 4004);
                            dialogHelper.dismissAll();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setCancelable(false);
                    dialogHelper.showAll();
                } else {
                    bindQrCodeInfo(info);
                }
            }
        } catch (Exception e) {
            Logger.error(this.getClass(), "二维码付款系统出错", e);
        }

    }

    /**
     * Marks position as selected in the dialog and, for a bank-card entry, shows its logo, bank
     * name and last four digits; a short number "6222****1234" shows "(1234)". Family-account
     * entries leave these views as they were, and short numbers under four characters skip both
     * the suffix and the tag.
     */
    final void showSelectedCard(int position) {
        cardSelectDialog.selectItem(position);
        UserBankcard bankcard = cardSelectDialog.cards.get(position).getUbc();
        FamilyAccountListParam fal = cardSelectDialog.cards.get(position)
                .getFalp();
        if (bankcard != null) {
            ImageLoader.display(this, bankcard.getLogoUrl(), bankLogoView);
            scanpayBankName.setText(bankcard.getHfBname());
            if (StringUtil.isNotEmpty(bankcard.getHfShortCardNo())
                    && bankcard.getHfShortCardNo().length() >= 4) {
                bankMsgView.setText("("
                        + bankcard.getHfShortCardNo().substring(
                        bankcard.getHfShortCardNo().length() - 4) + ")");
                bankTagView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume to the push SDK; kept paired with the JPushInterface.onPause call in
        // onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void initView() {
        memoEdit = (EditTextWithDelete) findViewById(R.id.edit_memo);
        realNameView = (TextView) findViewById(R.id.real_name);
        bankNameView = (TextView) findViewById(R.id.tv_bankName);
        cardNoView = (TextView) findViewById(R.id.tv_displayCardNo);
        findViewById(R.id.scanpay_bank_lay).setOnClickListener(this);
        pwdEdit = (EditText) findViewById(R.id.edt_pwd);
        bankLogoView = (ImageView) findViewById(R.id.scanpay_bank_logo);
        scanpayBankName = (TextView) findViewById(R.id.scanpay_bank_name);
        bankMsgView = (TextView) findViewById(R.id.scanpay_bank_msg);
        bankTagView = (ImageView) findViewById(R.id.scanpay_bank_tag);
        captchaButton = (GetCaptchaButton) findViewById(R.id.tv_getcaptcha);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        amountEdit = (EditText) findViewById(R.id.scanpay_amt);
        amountEdit.requestFocus();

        phoneView = (TextView) findViewById(R.id.tv_phone);
        // The saved login name is shown as the phone and becomes the captcha button's target
        // number; when it is absent, both stay unset until afterTextChanged supplies a number.
        String userName = PrefsUtil.getString(this, "userName", "");
        if (!ObjectUtils.isEmpty(userName)) {
            phoneView.setText(userName);
            captchaButton.setPhone(userName);
        }
        captchaButton.setActivity(this);
        captchaButton.setOutSmsListener(new GetCaptchaButton.CaptchaListener() {

        });

        // The dialogs are created only once and the listener is set only when empty, so repeated
        // initView calls keep the existing dialog, selection and listener.
        if (cardSelectDialog == null) {
            cardSelectDialog = new CardSelectDialog(this);
            cardSelectDialog.setFootText("使用新卡付款");
        }
        if (cardSelectDialog.listener == null) {
            cardSelectDialog.listener = new CardSelectDialog.OnCardSelectListener() {
                @Override
                public void onSelected(int position) {
                    showSelectedCard(position);
                }
            };
        }
        if (passwordDialog == null) {
            passwordDialog = new PasswordPopup(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open card dialog and consumes the key. Otherwise it cancels an open
        // password popup through cancelPay, or else leaves through goBack; in these last two cases
        // handled stays false.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 首先检查对话框是否打开
                if (cardSelectDialog != null && cardSelectDialog
                        .isShowing()) {
                    cardSelectDialog.dismiss();
                    handled = true;
                } else if (passwordDialog != null && passwordDialog
                        .isShowing()) {
                    passwordDialog.cancelPay();
                } else {
                    // 直接结束
                    goBack();
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    // 绑定二维码付款参数
    private void bindQrCodeInfo(QrCodeMchtInfoResp qrCodeMchtInfoResp) {
        // The payee's name, bank and masked card number from the QR info fill the header.
        realNameView.setText(qrCodeMchtInfoResp.getRealName());
        bankNameView.setText(qrCodeMchtInfoResp.getBankName());
        cardNoView.setText(qrCodeMchtInfoResp.getDisplayCardNo());
        // Cleared first so a repeated call does not duplicate entries.
        paymentMethods.clear();
        if (qrCodeMchtInfoResp.getCardList() != null && qrCodeMchtInfoResp.getCardList().size() != 0) {
            for (UserBankcard card : qrCodeMchtInfoResp.getCardList()) {
                PayMethodModel pmm = new PayMethodModel();
                pmm.setFalp(null);
                pmm.setUbc(card);
                paymentMethods.add(pmm);
            }
        }
        if (qrCodeMchtInfoResp.getFamilyAccountList() != null && qrCodeMchtInfoResp.getFamilyAccountList().size() != 0) {
            for (FamilyAccountListParam fal : qrCodeMchtInfoResp.getFamilyAccountList()) {
                PayMethodModel pmm = new PayMethodModel();
                pmm.setFalp(fal);
                pmm.setUbc(null);
                paymentMethods.add(pmm);
            }
        }
        // With no card and no family account there is nothing to pay from, so the screen finishes
        // with result 3002. Otherwise the dialog gets the list and the entry at the adapter's
        // current index is shown.
        if (paymentMethods.size() != 0) {
            cardSelectDialog.setCards(paymentMethods);
            showSelectedCard(cardSelectDialog.cardAdapter.selectedIndex);
            mchntCode = qrCodeMchtInfoResp.getMchntCode();
            mchntTokenId = qrCodeMchtInfoResp.getMchntTokenId();
            mchntQueryId = qrCodeMchtInfoResp.getMchntQueryId();
        } else {
            ToastUtils.show(PayParmentActivity.this, "系统尚未加载完成,请稍后");
            setResult(3002);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanpay_bank_lay:
                if (cardSelectDialog != null) {
                    cardSelectDialog.show();
                }
                break;
            case R.id.btn_ok:
                // Checks run in order: empty, format via StringUtil.isValidAmount, above 1000, not
                // above 0. For example, "1000.01" fails the limit check, while "1000" passes it.
                String amountStr = amountEdit.getText().toString();
                if (ObjectUtils.isEmpty(amountStr)) {
                    amountEdit.requestFocus();
                    ToastUtils.show(PayParmentActivity.this, "请输入支付金额");
                } else if (!StringUtil.isValidAmount(amountStr)) {
                    amountEdit.requestFocus();
                    ToastUtils.show(PayParmentActivity.this, "金额输入错误，请重新输入");
                } else if (Double.valueOf(amountStr) > 1000) {
                    amountEdit.requestFocus();
                    ToastUtils.show(PayParmentActivity.this, "单笔付款金额超限，请重新输入");
                } else if (Double.valueOf(amountStr) <= 0) {
                    amountEdit.requestFocus();
                    ToastUtils.show(PayParmentActivity.this, "金额必须大于0，请重新输入");
                } else {
                    // Here pwdEdit holds the six-character SMS verification code; the transaction
                    // password is asked for later in the popup.
                    String pwd = pwdEdit.getText().toString();
                    if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
                        pwdEdit.requestFocus();
                        ToastUtils.show(PayParmentActivity.this, "请输入6位手机验证码");
                    } else {

                        // The code is sent for checking with bizType pay_code. Only a success
                        // under payRequestCode moves on to onConfirm; a failure just shows the
                        // server message.
                        VerifyVcodeParam param = new VerifyVcodeParam();
                        param.setBizType("pay_code");
                        param.setVerifyCode(pwd);
                        param.setIsNeedLogin(true);
                        requestManager.sendRequest(payRequestCode, new BaseRequestFactory().createRequest("dynamiccode/verify", param));
                    }
                }
                break;
        }
    }

    /**
     * 获取交易密码并发起付款
     */
    private void onConfirm() {
        // Does nothing while the popup is already showing, so a repeat verify success or a UMS.233
        // retry cannot open it twice.
        if (passwordDialog == null || (!passwordDialog.isShowing())) {
            if (cardSelectDialog != null && cardSelectDialog.isShowing()) { // 弹出支付密码前关闭选卡框
                cardSelectDialog.dismiss();
            }
            // The popup displays the parsed amount unrounded; the request rounds it separately
            // when it is built.
            String amount = AmountUtil.parseAmount(amountEdit.getText().toString()).toString();
            passwordDialog.setAmount(amount.toString());
            // The listener is replaced on every call. onInput reads the amount, memo and selected
            // entry from the views when the password is entered, not when the popup opened.
            passwordDialog.listener = new PasswordPopup.PasswordPopupListener() {
                @Override
                public void onInput(String txnPwd) {
                    try {
                        // The transaction password is encrypted with a key made from the MD5 hex
                        // digest of the session user name, and only the encrypted form goes into
                        // the request.
                        String txnPwdAfterEncrypt = CryptoUtil.encrypt(txnPwd,
                                DigestUtil.hexDigest(UserSession.getInstance()
                                        .getUserName(), "MD5"));
                        QRTXNRequest tr = new QRTXNRequest();
                        UserSession us = UserSession.getInstance();
                        String oneselfId = us.getSavedDeviceId();
                        try {
                            // The trace number is the saved device id followed by the current time
                            // to the millisecond. If formatting fails, the payment is abandoned
                            // with result 3002 before any request is sent.
                            traceNo = oneselfId + DateUtil.formatNow(DateUtil.COMPACT_DATETIME_MILLIS_FORMAT);
                            tr.setTraceNo(traceNo);
                        } catch (Exception e) {
                            Logger.error(PayParmentActivity.this.getClass(), "提交扫码付款错误", e);
                            ToastUtils.show(PayParmentActivity.this, "系统错误，请稍后重试");
                            setResult(3002);
                            finish();
                            return;
                        }
                        String cardNo = null;
                        String phone = null;
                        // The selected entry decides the funding source. A bank card sends its
                        // account number as cardNo, a family account sends its phone, and the
                        // other field stays null.
                        if (cardSelectDialog.cards.get(
                                cardSelectDialog.cardAdapter.selectedIndex).getUbc() != null) {
                            cardNo = cardSelectDialog.cards.get(
                                    cardSelectDialog.cardAdapter.selectedIndex).getUbc().getHfAcct();
                        } else {
                            phone = cardSelectDialog.cards.get(
                                    cardSelectDialog.cardAdapter.selectedIndex).getFalp().phone;
                        }
                        String memo = memoEdit.getText().toString();
                        String usrRemark = memo;
                        String txnTraceNo = traceNo;
                        // The amount is rounded half-up to two places; a parsed 12.345 is sent as
                        // "12.35".
                        String txnAmt = AmountUtil.parseAmount(
                                amountEdit.getText().toString()).setScale(2,
                                BigDecimal.ROUND_HALF_UP).toString();
                        String mchntTokenId = PayParmentActivity.this.mchntTokenId;
                        LocationInfo location = PayParmentActivity.this.location;
                        String mchntQueryId = PayParmentActivity.this.mchntQueryId;
                        QRTXNRequest request = new QRTXNRequest();
                        request.setMemo(usrRemark);
                        request.setTraceNo(txnTraceNo);
                        request.setCardNo(cardNo);
                        request.setFamilyPhone(phone);
                        request.setMchntQueryId(mchntQueryId);
                        request.setAmount(txnAmt);
                        // Coordinates are added only after a location fix has arrived.
                        if (location != null) {
                            request.setLongitude(String.valueOf(location.longitude));
                            request.setLatitude(String.valueOf(location.latitude));
                        }
                        request.setMchntTokenId(mchntTokenId);
                        request.setTxnPwd(txnPwdAfterEncrypt);
                        // The reply comes back to onSuccess or onFailure under
                        // bindCardRequestCode.
                        requestManager.sendRequest(bindCardRequestCode, new MemberRequests().createRequest("transfer/pay", request));
                    } catch (Exception e) {
                        Logger.error(this.getClass(), "二维码付款出错", e);
                        ToastUtils.show(getBaseContext(), "二维码付款出错");
                    }
                }

                @Override
                public void onCancel() {
                    ToastUtils.show(getBaseContext(), "交易取消");
                }
            };
            passwordDialog.showAt(topBarManager.view, this);
        }
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        // Routes replies by request code. A passed SMS verification opens the password popup, and
        // an accepted payment opens the result screen.
        switch (requestCode) {
            case bindCardRequestCode:
                startResultActivity();
                break;
            case payRequestCode:
                onConfirm();
                break;
        }
    }

    @Override
    public final void onFailure(int requestCode, String errCode, String errMsg) {
        switch (requestCode) {
            case bindCardRequestCode:
                // CONN.001 still opens the result screen with the same traceNo. UMS.234 offers a
                // password reset or leaving, and returns without a toast. UMS.233 reopens the
                // password popup and then also shows the message. Any other code only shows a
                // toast.
                switch (errCode) {
                    case "CONN.001":
                        startResultActivity();
                        return;
                    case "UMS.234":
                        final DialogHelper d = new DialogHelper();
                        View v = View.inflate(this, R.layout.view_textview, null);
                        TextView view = (TextView) v.findViewById(R.id.content);
                        view.setText(errMsg);
                        d.createDialog(this, v, null, "重置密码", "暂不支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Users the popup flags as realNameAuth go through the identity
                                // check first (request 23). Others go straight to forgot-password
                                // setup (request 4003), whose return finishes this screen.
                                if (passwordDialog.realNameAuth) {
                                    startActivityForResult(new Intent(PayParmentActivity.this, IdNoActivity.class), 23);
                                } else {
                                    Intent intent = new Intent(PayParmentActivity.this, TxnPwdSetActivity.class);
                                    intent.putExtra("forgotPwd", true);
                                    startActivityForResult(intent, 4003);
                                    d.dismissAll();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Leaving here reports 3002 to the caller, the same code used when
                                // no payment method is available.
                                setResult(3002);
                                finish();
                            }
                        }).show();
                        return;
                    case "UMS.233":
                        onConfirm();
                        break;
                }
                ToastUtils.show(this, errMsg);
                break;
            case payRequestCode:
                ToastUtils.show(this, errMsg);
                break;
        }
    }

    /**
     * Created once in initView; onConfirm, onKeyDown and the UMS.234 dialog all read it.
     */
    PasswordPopup passwordDialog;

    /**
     * Opens the result screen under request 4001; onActivityResult passes its result code back to
     * this screen's caller.
     */
    private void startResultActivity() {
        Intent intent = new Intent(PayParmentActivity.this, NxScanPayTxnResultActivity.class);
        intent.putExtra("trace_no", traceNo);
        startActivityForResult(intent, 4001);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // When a field this watcher is attached to changes, its trimmed text becomes the captcha
        // phone number. The OK button state is then recomputed from the phone view and the code
        // field.
        captchaButton.setPhone(s.toString().trim());
        ViewUtil.updateButtonState(okButton, phoneView, pwdEdit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If identity check (23) returns 23, the flow moves on to forgot-password setup and closes
        // this screen; any other result for 23 keeps it open. 4001 copies the result screen's code
        // to the caller and falls through to finish, and every other request code, such as 4003 or
        // 4004, just finishes.
        switch (requestCode) {
            case 23:
                if (resultCode == 23) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("forgotPwd", true);
                    navigateTo(TxnPwdSetActivity.class, bundle1);
                    finish();
                }
                break;
            case 4001:
                setResult(resultCode);
            default:
                finish();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
