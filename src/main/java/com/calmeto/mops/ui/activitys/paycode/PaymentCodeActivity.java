/*
 * Shows a payment barcode and QR code for one of the user's bank cards and handles paying against
 * it. onResume registers PaymentCodeReceiver and sends request type 0 to fetch the code. onSuccess
 * passes the reply to showBankCards, which draws the card header and both codes and starts a
 * timer. Each timer tick calls onConfirm, which fetches a fresh code. The receiver gets this
 * activity, so it can set notifyMsg and call showPasswordDialog or goToTxnResult. The password
 * popup sends request type 1 to pay or cancelRequestCode to cancel, and failures are routed by
 * request type and code in onFailure.
 */
package com.calmeto.mops.ui.activitys.paycode;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.datayp.android.mpos.R;
import com.google.zxing.WriterException;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.model.qrcode.PaycodeNotifyMsg;
import com.calmeto.mops.manager.receiver.paycode.PaymentCodeReceiver;
import com.calmeto.mops.manager.request.paycode.PaycodeRequest;
import com.calmeto.mops.manager.request.paycode.PaycodeTxnRequest;
import com.calmeto.mops.manager.request.user.HeaderParam;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.paycode.PaycodeApplyResp;
import com.calmeto.mops.manager.response.paycode.PaycodeTxnResp;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardFirst;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.widget.BarcodeEncoder;
import com.calmeto.mops.util.widget.QrCodeGenerator;
import com.calmeto.mops.util.timer.PollingTimer;
import com.calmeto.mops.widget.address.BankCardSelectDialog;
import com.calmeto.mops.widget.address.CommonProgressDialog;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.PasswordPopup;

import java.util.ArrayList;
import java.util.List;

public class PaymentCodeActivity extends BaseActivity {
    /**
     * Tapping this view calls onConfirm, which fetches a new code for the card selected in the
     * card dialog.
     */
    private LinearLayout refreshView;
    /** 读取进度框,loadingDialog */
    private CommonProgressDialog loadingDialog;
    /** 自定义密码对话框 */
    PasswordPopup passwordDialog;
    /** 更多菜单 */
    Dialog menuDialog;
    /** 注册ID */
    private String registrationId;
    /** 支付广播 */
    private PaymentCodeReceiver payReceiver;
    /** 定时器 */
    private PollingTimer countDownTimer;
    /** 自定义资源选卡对话框 */
    BankCardSelectDialog bankCardDialog;
    /** 生成动态二维码 */
    private QrCodeGenerator qrCodeGenerator;
    /** 条形码图 */
    private Bitmap barcodeBitmap;
    /** 银行卡信息 */
    UserBankcard bankcard;
    /** 消息详情 */
    public PaycodeNotifyMsg notifyMsg;

    /** 内容区 */
    private View contentLayout;
    /** 银行LOGO */
    private ImageView bankLogoView;
    /** 卡号以62开头时显示的标识 */
    private ImageView bankTagView;
    /** 银行名称 */
    private TextView bankNameView;
    /** 银行卡尾号 */
    private TextView bankMsgView;
    /** 切换银行卡 */
    private View changeBankCardView;
    /** 条形码 */
    private ImageView barcodeView;
    /** 条形码文字显示区 */
    private TextView barcodeTextView;
    /** 二维码 */
    private ImageView qrCodeView;
    /** 支付密码失败次数 */
    private int failCount = 0;
    /** 取消支付请求码 */
    private final int cancelRequestCode = 12;

    /**
     * ///////////////////////////////////////////////////////////////////////////
     * // overrides
     * ///////////////////////////////////////////////////////////////////////////
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A user without a session is sent to the login page and this activity is finished.
        if (!UserSession.getInstance().isLoggedIn()) {
            navigateTo(LoginActivity.class, null);
            finish();
        }
        setContentView(R.layout.activity_paycode);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays, so the payment
        // code shown here cannot be captured that way.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (getIntent() != null) {
            // The caller may pass a card under "paycardinfo". Its account is used for the first
            // request in onResume, until onConfirm clears it.
            bankcard = (UserBankcard) getIntent().getSerializableExtra("paycardinfo");
        }

        // 初始化标题
        topBarManager.setTitleBarBackground(R.color.color_main_blue);
        topBarManager.setTitle("付款");
        topBarManager.setTitleColor(R.color.white);
        topBarManager.setBackIcon(R.mipmap.icon_back_white);
        topBarManager.setRightIcon(R.mipmap.icon_three_point_h);

        // 初始化"更多"菜单
        List<String> items = new ArrayList<>();
        items.add("支持银行卡列表");
        items.add("使用说明");
        items.add("取消");
        menuDialog = new DialogHelper().showListDialog(PaymentCodeActivity.this, "", new BaseListAdapter<String>(this, items) {

            @Override
            public int getLayoutId() {
                return R.layout.wifi_select_item;
            }

            @Override
            public View bindView(int position, View convertView, ViewHolder holder) {
                TextView textView = ((TextView) holder.findView(R.id.text));
                textView.setText(items.get(position));

                return convertView;
            }
        }, new DialogHelper.PositionSelectedListener() {

            @Override
            public void onPositionSelected(int position) {
                menuDialog.dismiss();
                Intent intent;
                switch (position) {
                // 支持银行卡列表
                case 0:
                    intent = new Intent(PaymentCodeActivity.this, CommonWebActivity.class);
                    intent.putExtra("ACTIVITY_TITLE", "支持银行卡列表");
                    intent.putExtra("VALUE", ApiUrlConfig.getInstance().supportUrl);
                    startActivity(intent);
                    break;
                // 使用说明
                case 1:
                    intent = new Intent(PaymentCodeActivity.this, CommonWebActivity.class);
                    intent.putExtra("ACTIVITY_TITLE", "使用说明");
                    intent.putExtra("VALUE", ApiUrlConfig.getInstance().paycodeUrl);
                    startActivity(intent);
                    break;
                // 取消
                default:
                    menuDialog.dismiss();
                    break;
                }
            }
        });

        // 菜单
        topBarManager.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu opens only while the password popup is hidden, so it cannot cover a
                // payment waiting for a password.
                if (passwordDialog == null || !passwordDialog.isShowing()) {
                    if (menuDialog != null) {
                        menuDialog.show();
                    }
                }
            }
        });

        // 自定义银行卡选项对话框
        if (bankCardDialog == null) {
            bankCardDialog = new BankCardSelectDialog(this);
            bankCardDialog.setFootText("使用新卡付款");
        }
        // Choosing a card marks it as selected in the dialog first. onConfirm then reads that
        // selected index to request the code for the new card.
        if (bankCardDialog.listener == null) {
            bankCardDialog.listener = new BankCardSelectDialog.SelectListener() {

                @Override
                public void onSelect(int position) {
                    bankCardDialog.selectPosition(position);
                    onConfirm();
                }

            };
        }
        // 读取进度框,loadingDialog
        if (loadingDialog == null) {
            loadingDialog = new CommonProgressDialog(this);
        }
        // 自定义密码输入
        if (passwordDialog == null) {
            passwordDialog = new PasswordPopup(this);
        }

        /** 初始化界面 */
        contentLayout = findViewById(R.id.pay_code_content_lay);
        bankLogoView = (ImageView) findViewById(R.id.pay_code_bank_logo);
        bankTagView = (ImageView) findViewById(R.id.bank_tag);
        bankNameView = (TextView) findViewById(R.id.pay_code_bank_name);
        bankMsgView = (TextView) findViewById(R.id.pay_code_bank_msg);
        changeBankCardView = findViewById(R.id.pay_code_change_bank_card);
        barcodeView = (ImageView) findViewById(R.id.pay_code_barcode);
        barcodeTextView = (TextView) findViewById(R.id.pay_code_barcode_text);
        qrCodeView = (ImageView) findViewById(R.id.pay_code_qrcode);
        refreshView = (LinearLayout) findViewById(R.id.pay_code_refresh);
        // Stays hidden until showBankCards has card data to show.
        contentLayout.setVisibility(View.INVISIBLE);
        changeBankCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (bankCardDialog != null) {
                    bankCardDialog.show();
                }
            }

        });

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        qrCodeGenerator = new QrCodeGenerator(this);

        // 定时器
        countDownTimer = new PollingTimer();
        // Each tick of this timer calls onConfirm through the listener set in showBankCards. The
        // timer is stopped by requestPayCode and onPause, and started again only after a non-empty
        // code arrives.
        countDownTimer.period = 60 * 1000;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 23 and 24 both come from IdNoActivity launches in this class. A result of
        // 23 from either one opens the password setup page with forgotPwd=true. Any other result
        // for 24 closes this page.
        if ((requestCode == 23 || requestCode == 24) && resultCode == 23) {

            // 跳转到重置密码页面
            Bundle position = new Bundle();
            position.putBoolean("forgotPwd", true);
            navigateTo(TxnPwdSetActivity.class, position);
            finish();
        } else if (requestCode == 24) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // 注册ID
        registrationId = JPushInterface.getRegistrationID(this);
        Logger.debug(getClass(), "registrationID:" + registrationId);
        // 注册支付广播
        if (payReceiver == null) {
            payReceiver = new PaymentCodeReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAYMENTCODE_RECEIVER");
        // Registered on every resume and unregistered in onPause, so each registration is paired
        // with an unregistration.
        registerReceiver(payReceiver, intentFilter);

        // 发起查询付款码
        requestPayCode(null != bankcard ? bankcard.getHfAcct() : "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);

        unregisterReceiver(payReceiver);
        // Stopping the timer here means no refresh requests are sent while the activity is in the
        // background.
        countDownTimer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is normally already unregistered by onPause. In that case
        // unregisterReceiver throws IllegalArgumentException, and the empty catch absorbs it.
        try {
            if (barcodeBitmap != null && !barcodeBitmap.isRecycled()) {
                barcodeBitmap.recycle();
            }
            qrCodeGenerator.recycle();
            countDownTimer = null;
            unregisterReceiver(payReceiver);
        } catch (Exception ex) {
        }
    }

    /**
     * ///////////////////////////////////////////////////////////////////////////
     * // methods
     * ///////////////////////////////////////////////////////////////////////////
     */

    public final void onConfirm() {
        // After the first explicit choice, the dialog's selection decides the card. Later onResume
        // calls then send an empty card number.
        bankcard = null;
        // 密码框可见的情况下不响应切换银行卡
        if (passwordDialog == null || !passwordDialog.isShowing()) {
            // An index outside the card list, such as -1 with nothing selected or 3 with three
            // cards, sends an empty card number.
            int index = bankCardDialog.adapter.selectedIndex;
            requestPayCode(index >= 0 && index < bankCardDialog.cards.size()
                    ? bankCardDialog.cards.get(index).getHfAcct() : "");
        }
    }

    /*
     * 生成条形码和二维码
     */
    private void showPayCode(String payCode) {
        if (ObjectUtils.isEmpty(payCode)) {
            barcodeTextView.setText("");
            barcodeView.setImageBitmap(null);
            qrCodeView.setImageBitmap(null);
        } else {
            // Splits the code into groups of four separated by two spaces. For example,
            // "1234567890" becomes "1234  5678  90".
            barcodeTextView.setText(payCode.replaceAll("(.{4})", "$1  "));

            // barcodeWidth is set by showBankCards before this call. On a screen 1080 px wide it
            // is 900, which makes the barcode 900 by 180.
            barcodeBitmap = BarcodeEncoder.encode(payCode, barcodeWidth, barcodeWidth / 5);
            barcodeView.setImageBitmap(barcodeBitmap);

            /** 二维码 */
            try {
                // The generator keeps the bitmap in qrBitmap and recycles it in onDestroy. On a
                // WriterException the QR view keeps its previous image.
                qrCodeGenerator.generateQrWithIcon(payCode, qrCodeSize, qrCodeMargin);
                qrCodeView.setImageBitmap(qrCodeGenerator.qrBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

    }

    /*
     * 有宽屏时自适应
     */
    private int barcodeWidth = 0;
    private int qrCodeMargin = 60;
    /** 实际像素 */
    private int qrCodeSize = 900;

    /** 发起获取付款码请求 */
    private void requestPayCode(String cardNo) {
        // 关闭计时
        countDownTimer.stop();
        PaycodeRequest request = new PaycodeRequest();
        request.setCardNo(cardNo);
        request.setUserId(UserSession.getInstance().getCurrentUserData().getUserId());
        HeaderParam header = new HeaderParam();
        header.setTokenId(UserSession.getInstance().getTokenId());
        if (null != registrationId) {
            header.setChannelId(registrationId);
            header.setDeviceId(UserSession.getInstance().getSavedDeviceId());
        }
        // Sent as request type 0 through the authorized factory with the session token. The reply
        // goes to onSuccess or onFailure.
        requestManager.sendRequest(0, new BaseRequestFactory().createAuthorizedRequest("paycode/getPayCode", request, header));
    }

    private void showBankCards(int selectedIndex, ArrayList<UserBankcard> cards, String payCode) {
        // 设置支付卡信息
        bankCardDialog.setCards(cards);
        bankCardDialog.selectPosition(selectedIndex);
        // 设置选中的银行卡
        if (selectedIndex >= 0) {
            UserBankcard bankcard = cards.get(selectedIndex);
            ImageLoader.load(this, bankcard.getLogoUrl(), bankLogoView);
            bankNameView.setText(bankcard.getHfBname());
            // The short card number must have at least 4 characters. For "6222001234", the header
            // shows "(1234)", and the tag appears because the number starts with "62".
            if (StringUtil.isNotEmpty(bankcard.getHfShortCardNo()) && bankcard.getHfShortCardNo().length() >= 4) {
                bankMsgView.setText("(" + bankcard.getHfShortCardNo()
                        .substring(bankcard.getHfShortCardNo().length() - 4) + ")");

                if ("62".equals(bankcard.getHfShortCardNo().substring(0, 2))) {
                    bankTagView.setVisibility(View.VISIBLE);
                } else {
                    bankTagView.setVisibility(View.GONE);
                }
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example for a screen 1080 px wide: barcode width 900, QR size 540, margin 540/16 = 33
        // after integer division.
        barcodeWidth = dm.widthPixels * 5 / 6;
        qrCodeSize = dm.widthPixels * 1 / 2;
        qrCodeMargin = qrCodeSize / 16;

        contentLayout.setVisibility(View.VISIBLE);
        showPayCode(payCode);

        // With an empty code the timer is not restarted, so automatic refreshing stops until the
        // user refreshes or picks a card.
        if (ObjectUtils.isEmpty(payCode)) {
            ToastUtils.show(this, "该银行卡暂不支持此业务，详情请咨询400-000-0000。");
        } else {
            // 启动计时
            if (countDownTimer.listener == null) {
                countDownTimer.listener = new PollingTimer.Callback() {
                    @Override
                    public void onTick() {
                        onConfirm();
                    }
                };
            }
            countDownTimer.start();
        }
    }

    /** 显示密码对话框 */
    public final void showPasswordDialog() {
        // Does nothing if the popup is already open. Otherwise it closes the card and menu dialogs
        // so the popup is the only one on screen. notifyMsg must be set before this runs, because
        // its merchant and amount are read straight away.
        if (passwordDialog == null || !passwordDialog.isShowing()) {
            if (bankCardDialog != null && bankCardDialog.isShowing()) {
                bankCardDialog.dismiss();
            }
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
            passwordDialog.setMerchant(notifyMsg.getMerchantName());

            passwordDialog.setAmount(notifyMsg.getAmount());

            passwordDialog.listener = new PasswordPopup.PasswordPopupListener() {
                @Override
                public void onInput(String txnPwd) {
                    try {
                        // The password is encrypted with the hex MD5 digest of the session user
                        // name as the key. Any exception from encryption or building the request
                        // ends the input handling without sending anything.
                        String strPwd = CryptoUtil.encrypt(txnPwd,
                                DigestUtil.hexDigest(UserSession.getInstance().getUserName(),
                                        "MD5"));

                        // 开始付款操作
                        PaycodeTxnRequest txnRequest = new PaycodeTxnRequest();
                        // The pay request copies the notification's transaction fields, uses
                        // ticketDesc as the memo and adds the encrypted password. It is sent as
                        // request type 1 through the factory method without the token header.
                        txnRequest.setAmt(notifyMsg.getAmount());
                        txnRequest.setCardNo(notifyMsg.getCardNo());
                        txnRequest.setDiscountAmt(notifyMsg.getDiscountAmt());
                        txnRequest.setMemo(notifyMsg.getTicketDesc());
                        txnRequest.setMerchantName(notifyMsg.getMerchantName());
                        txnRequest.setMerchantNo(notifyMsg.getMerchantNo());
                        txnRequest.setOriginTxnId(notifyMsg.getOriginTxnId());
                        txnRequest.setOriginTxnTime(notifyMsg.getOriginTxnTime());
                        txnRequest.setPayCode(notifyMsg.getPayCode());
                        txnRequest.setTermNo(notifyMsg.getTermNo());
                        txnRequest.setTermTraceNo(notifyMsg.getTermSysTraNo());
                        txnRequest.setTransAmt(notifyMsg.getTransAmt());
                        txnRequest.setTxnPwd(strPwd);
                        requestManager.sendRequest(1,
                                new BaseRequestFactory().createRequest("paycode/scanCodePay", txnRequest));
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onCancel() {
                    // 生成请求
                    PaycodeTxnRequest request = new PaycodeTxnRequest();
                    request.setAmt(notifyMsg.getAmount());
                    request.setCardNo(notifyMsg.getCardNo());
                    request.setDiscountAmt(notifyMsg.getDiscountAmt());
                    request.setMerchantName(notifyMsg.getMerchantName());
                    request.setMerchantNo(notifyMsg.getMerchantNo());
                    request.setOriginTxnId(notifyMsg.getOriginTxnId());
                    request.setOriginTxnTime(notifyMsg.getOriginTxnTime());
                    request.setPayCode(notifyMsg.getPayCode());
                    request.setTermNo(notifyMsg.getTermNo());
                    request.setTermTraceNo(notifyMsg.getTermSysTraNo());
                    request.setTransAmt(notifyMsg.getTransAmt());

                    requestManager.sendRequest(cancelRequestCode,
                            new BaseRequestFactory().createRequest("paycode/cancel", request),
                            false);
                }
            };
            passwordDialog.showAt(topBarManager.view, PaymentCodeActivity.this);
        }
    }

    // 将消息通知转入交易结果页
    public final void goToTxnResult() {
        // Closes the loading dialog, hands notifyMsg to the result page under the class's name as
        // the key, and finishes this page.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Bundle paycode = new Bundle();
        paycode.putSerializable(PaycodeNotifyMsg.class.getName(), notifyMsg);
        navigateTo(PayCodeTxnResultActivity.class, paycode);
        finish();
    }

    /**
     * ///////////////////////////////////////////////////////////////////////////
     * // Interface
     * ///////////////////////////////////////////////////////////////////////////
     */
    @Override
    public final void onSuccess(int requestType, BaseResp response) {
        try {
            // Type 0 is the reply with the card list and code. Its bizCode chooses between
            // identity check (24), reset-password dialog, add-card page, or normal display. A
            // missing bizCode and an unlisted one both reach showBankCards, with the reply's
            // tokenId as the code.
            if (0 == requestType) {// 获取付款码
                PaycodeApplyResp resp = BaseRequestFactory.parseResponse(response, PaycodeApplyResp.class);
                if (!ObjectUtils.isEmpty(resp.getBizCode())) {
                    switch (resp.getBizCode()) {
                    case "GW.024":
                        startActivityForResult(new Intent(this, IdNoActivity.class),
                                24);
                        break;
                    case "GW.013":
                        DialogHelper dialogHelper = new DialogHelper();
                        View view = View.inflate(PaymentCodeActivity.this,
                                R.layout.view_textview, null);

                        ((TextView) view.findViewById(R.id.content))
                                .setText("支付密码错误次数已达上限，请重置支付密码后再试。");
                        dialogHelper.createDialog(PaymentCodeActivity.this, view, null,
                                "重置密码", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Request code 23 returns through onActivityResult. A
                                        // result of 23 there opens the password setup page.
                                        startActivityForResult(new Intent(PaymentCodeActivity.this, IdNoActivity.class), 23);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }).show();
                        break;
                    case "GW.309":// 跳转绑卡
                        // Finishing after opening the add-card page means the user does not return
                        // to a page with no card to show.
                        startActivity(new Intent(this, AddBankCardFirst.class));
                        finish();
                        break;
                    default:
                        showBankCards(resp.getIndex(), resp.getCardList(),
                                resp.getTokenId());
                        break;
                    }
                } else {
                    showBankCards(resp.getIndex(), resp.getCardList(),
                            resp.getTokenId());
                }
            } else if (1 == requestType) {// 付款
                PaycodeTxnResp resp = BaseRequestFactory.parseResponse(response, PaycodeTxnResp.class);
                // Only LFP.301 is handled for a pay reply. Any other successful pay reply causes
                // no action in this method. For example, the 4th wrong password shows a toast and
                // reopens the popup, and the 5th shows the reset dialog.
                if (!ObjectUtils.isEmpty(resp) && "LFP.301".equals(resp.getBizCode())) {// 密码错误,需要重新输入
                    failCount++;
                    if (failCount >= 5) {
                        DialogHelper dialogHelper = new DialogHelper();
                        View view = View.inflate(PaymentCodeActivity.this,
                                R.layout.view_textview, null);
                        ((TextView) view.findViewById(R.id.content))
                                .setText("支付密码错误次数已达上限，请重置支付密码后再试");
                        dialogHelper.createDialog(PaymentCodeActivity.this, view, null,
                                "重置密码", "暂不支付", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // 判断是否实名认证
                                        if (passwordDialog.realNameAuth) {
                                            startActivityForResult(new Intent(PaymentCodeActivity.this, IdNoActivity.class), 23);

                                        } else {
                                            failCount = 0;
                                            // 直接跳转到设置支付密码页面
                                            Bundle position = new Bundle();
                                            position.putBoolean("forgotPwd", true);
                                            navigateTo(TxnPwdSetActivity.class, position);
                                            dialogHelper.dismissAll();
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }).show();
                    } else {
                        ToastUtils.show(this, "密码错误，请重新输入");
                        showPasswordDialog();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            onFailure(requestType, "系统出错,请稍后重试");
        }
    }

    @Override
    public final void onFailure(int requestType, String code, String error) {
        // The loading dialog is closed first for every request type.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (requestType) {
        // After a failed code request, the card dialog opens with an empty list in place of the
        // old cards.
        case 0:
            ToastUtils.show(this, error);
            if (bankCardDialog != null) {
                bankCardDialog.setCards(new ArrayList<UserBankcard>());
                bankCardDialog.show();
            }
            break;
        case 1:
            switch (code) {
            // Even this failure forwards notifyMsg to the result page instead of showing an error
            // here.
            case "CONN.001":
                // 跳转到交易结果页面
                goToTxnResult();
                return;
            case "UMS.234":
                DialogHelper dialogHelper = new DialogHelper();
                View view = View.inflate(PaymentCodeActivity.this,
                        R.layout.view_textview, null);
                ((TextView) view.findViewById(R.id.content)).setText(error);

                // The dialog's reset button uses the same realNameAuth split as the fifth-failure
                // dialog in onSuccess, but it does not reset failCount.
                dialogHelper.createDialog(PaymentCodeActivity.this, view, null,
                        "重置密码", "暂不支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (passwordDialog.realNameAuth) {
                                    startActivityForResult(new Intent(PaymentCodeActivity.this, IdNoActivity.class), 23);

                                } else {
                                    // 跳转到设置支付密码页面
                                    Bundle position = new Bundle();
                                    position.putBoolean("forgotPwd", true);
                                    navigateTo(TxnPwdSetActivity.class, position);
                                    dialogHelper.dismissAll();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
                return;
            // The case has no break, so after reopening the password popup it falls into default
            // and also shows the error as a toast.
            case "UMS.233":
                // 显示弹窗
                showPasswordDialog();
            default:
                ToastUtils.show(this, error);
                break;
            }

            break;

        case 2:
            ToastUtils.show(this, error);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // 如果选卡框正在显示
            if (bankCardDialog != null && bankCardDialog.isShowing()) {
                bankCardDialog.dismiss();
                return true;
            }

            // With the password popup open, back asks the popup to cancel the payment instead of
            // leaving the page, and the key is reported as not handled.
            if (passwordDialog != null && passwordDialog.isShowing()) {
                passwordDialog.cancelPay();
                return false;
            }

            // When no dialog is open, goBack from BaseActivity handles back and the key is not
            // passed to super.
            goBack();
            return false;
        default:
        }
        return super.onKeyDown(keyCode, event);
    }
}
