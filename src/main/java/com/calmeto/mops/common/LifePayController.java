/*
 * Drives payment for phone top-up (type 1), water (type 2) and electricity (type 3) on top of
 * ActivityPayBase. The constructor starts a location request and wires three dialogs: the card
 * list, the card payment sheet and the password entry. showPaymentMethods opens the sheet, or
 * sends request 32 while no card list is loaded; the host passes that response to
 * onPaymentMethodsLoaded, which fills the list and calls selectCard. Confirming on the sheet opens
 * the password dialog, whose input fills the shared request and sends it as request 2. Errors for
 * both request codes come back through handleResult.
 */
package com.calmeto.mops.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.common.pay.ActivityPayBase;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.MemberRequests;
import com.calmeto.mops.manager.api.VipPermApi;
import com.calmeto.mops.manager.model.PayMethodModel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.lifepay.LifePayRequest;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;
import com.calmeto.mops.manager.response.scanpay.QrCodeMchtInfoResp;
import com.calmeto.mops.ui.activitys.person.pay.PriceAdapter;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.activitys.scanpay.PayNewResultActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.CardPaymentDialog;
import com.calmeto.mops.widget.address.CardSelectDialog;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.PasswordDialog;

import java.util.ArrayList;

/**
 * 生活缴费（话费、水费、电费）支付控制类.
 * <p>
 * 根据支付类型区别不同的缴费请求。
 */
public final class LifePayController extends ActivityPayBase {

    /**
     * Shared request. selectCard fills it with the card or family phone, then the password
     * listener adds the password, location and amounts before it is sent.
     */
    public LifePayRequest request; // 请求内容

    /**
     * 1, 2 or 3 select phone, water or electricity. Any other value sends no payment request.
     */
    int payType; // 支付类型。

    /**
     * Stays null until the location callback delivers non-null data; a payment made before then
     * goes without coordinates.
     */
    LocationInfo locationData;

    public PasswordDialog passwordDialog;

    public String phone; // 付款手机号
    /**
     * For type 1 it is replaced by payAmountInfo.price when the password is entered. For types 2
     * and 3 the caller must set it, because the sheet and the result page show it as is.
     */
    public String payAmount; // 实际付款金额
    /**
     * Read only for payType 1: price is the amount charged and name is the face value, both as
     * integer text.
     */
    public PriceAdapter.PriceItem payAmountInfo;

    /**
     * Set again by getPayName on each call.
     */
    private String payName; // 支付名称

    // 卡支付界面
    public CardPaymentDialog cardPickerDialog;

    // 银行卡列表对话框
    CardSelectDialog bankSelectDialog;

    /**
     * 初始化交易控制类
     *
     * @param host    所在界面
     * @param payType 支付类型
     */
    public LifePayController(BaseActivity host, int payType) {
        // super(host) keeps the host that the dialogs, toasts and requests below use.
        super(host);

        this.payType = payType;
        request = new LifePayRequest();

        // 获取定位信息
        LocationManager.getInstance().requestLocation(host,
                new LocationManager.LocationCallback() {
                    // May run after construction, so a payment can start before any location is
                    // known.
                    @Override
                    public void onLocationReceived(LocationInfo data) {
                        if (data != null)
                            locationData = data;
                    }
                });

        // 选择银行卡对话框
        bankSelectDialog = new CardSelectDialog(host);
        bankSelectDialog.setFootText("使用新卡付款");
        // Choosing an entry updates the shared request, then refreshDialogs closes the list and
        // reopens the payment sheet.
        bankSelectDialog.listener = new CardSelectDialog.OnCardSelectListener() {
            @Override
            public void onSelected(int index) {
                selectCard(index);
                refreshDialogs();
            }
        };

        cardPickerDialog = new CardPaymentDialog(host,
                new CardPaymentDialog.CardActionListener() {
                    @Override
                    public void onConfirm() {
                        // An empty bank name means neither a card nor a family account was chosen,
                        // so the password step is blocked with a toast.
                        if (!ObjectUtils.isEmpty(cardPickerDialog.bankNameText.getText())) {
                            showPasswordDialog();
                        } else {
                            ToastUtils.show(host, "请选择银行卡");
                        }
                    }

                    @Override
                    public void onCardClick() {
                        if (bankSelectDialog != null)
                            bankSelectDialog.show();
                        dismissCardPicker();
                    }
                });
        // 密码输入
        passwordDialog = new PasswordDialog(host);

    }

    // 显示付款界面.
    public void showPaymentMethods() {
        // The sheet opens directly only once a card list has been set. Otherwise request 32 asks
        // for the accounts, and the host is expected to pass the reply to onPaymentMethodsLoaded.
        if (cardPickerDialog != null && bankSelectDialog != null && bankSelectDialog.cards != null) {
            cardPickerDialog.show();
        } else {
            BaseParam param = new BaseParam();
            VipPermApi api = new VipPermApi();
            host.requestManager.sendRequest(32, api.createRequest("familyAccount/txnAccount", param));
        }
    }

    /**
     * 根据回应消息，创建新的卡列表, 并选择当前选中的卡
     *
     * @param resp
     */
    public void onPaymentMethodsLoaded(BaseResp resp) {
        // Bank cards are added first and family accounts after them, so with 2 cards and 1 family
        // account the family account sits at index 2. Each model holds exactly one of ubc or falp,
        // and null or empty lists add nothing.
        QrCodeMchtInfoResp rsp = BaseRequestFactory.parseResponse(resp, QrCodeMchtInfoResp.class);
        ArrayList<PayMethodModel> cards = new ArrayList<>();
        if (rsp.getCardList() != null && rsp.getCardList().size() != 0) {
            for (UserBankcard bankCard : rsp.getCardList()) {
                PayMethodModel model = new PayMethodModel();
                model.setFalp(null);
                model.setUbc(bankCard);
                cards.add(model);
            }
        }
        if (rsp.getFamilyAccountList() != null && rsp.getFamilyAccountList().size() != 0) {
            for (FamilyAccountListParam familyAccount : rsp.getFamilyAccountList()) {
                PayMethodModel model = new PayMethodModel();
                model.setFalp(familyAccount);
                model.setUbc(null);
                cards.add(model);
            }
        }
        // Once cards are set, later calls to showPaymentMethods open the sheet without reloading.
        bankSelectDialog.setCards(cards);

        // 显示当前选中的卡，等待用户点击并确认
        selectCard(bankSelectDialog.cardAdapter.selectedIndex);

    }

    /**
     * Request code 32 is the account-list load and 2 is the payment; other codes are ignored.
     */
    public void handleResult(int requestCode, String errorCode, String errorInfo) {
        switch (requestCode) {
            case 32:
                // 错误提示
                showToast(errorInfo);
                break;
            case 2: {
                // Switching on a String throws NullPointerException when errorCode is null.
                switch (errorCode) {
                    // Shows a two-button dialog with the error text and returns, so this case
                    // shows no toast.
                    case "UMS.234": {
                        final DialogHelper dialog = new DialogHelper();
                        View view = View.inflate(host, R.layout.view_textview, null);
                        TextView contentTV = (TextView) view.findViewById(R.id.content);
                        contentTV.setText(errorInfo);
                        dialog.createDialog(host, view, null, "重置密码", "暂不支付",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // With realNameAuth set, opens IdNoActivity under request
                                        // code 23. Otherwise, when no transaction password is set,
                                        // opens the reset screen under 4003 and closes the
                                        // dialogs. When neither holds, the click does nothing.
                                        if (passwordDialog.realNameAuth) {
                                            host.startActivityForResult(new Intent(host, IdNoActivity.class), 23);
                                        } else if (!passwordDialog.txnPwdSet) {
                                            Intent forgotIntent = new Intent(host, TxnPwdSetActivity.class);
                                            forgotIntent.putExtra("forgotPwd", true);
                                            host.startActivityForResult(forgotIntent, 4003);
                                            dialog.dismissAll();
                                        }
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // "暂不支付" hands result 3002 back to the caller and closes
                                        // the host screen.
                                        host.setResult(3002);
                                        host.finish();
                                    }
                                }).show();
                        return;
                    }
                    // Reopens password entry for another try and then still shows the error toast
                    // below.
                    case "UMS.233":
                        showPasswordDialog();
                        break;
                    default:
                        break;
                }
                showToast(errorInfo);
                break;
            }
        }
    }

    // 刷新所有对话框.
    void refreshDialogs() {
        // Closes both dialogs first, so the sheet shown next is the only one open.
        dismissBankDialog();
        dismissCardPicker();
        if (cardPickerDialog != null)
            cardPickerDialog.show();
    }


    /**
     * 根据选择的银行卡，显示当前选择
     */
    void selectCard(int indext) {

        // Defaults are empty, so with no cards the sheet shows no bank and the prompt appears.
        String bankUrl = "";
        String bankName = "";
        String bankTag = "";
        String selectedName = "";

        boolean showBankTag = false;
        String familyPhone = null;
        // The request changes only when a list exists; with no cards, cardNo and familyPhone keep
        // their earlier values.
        if (!ObjectUtils.isEmpty(bankSelectDialog.cards)) {
            // 选择银行卡
            bankSelectDialog.selectItem(indext);
            // falp is read through the adapter's selectedIndex, as set by selectItem just above,
            // while ubc is read at indext directly.
            PayMethodModel payMethod = bankSelectDialog.cards.get(bankSelectDialog.cardAdapter.selectedIndex);
            FamilyAccountListParam falp = payMethod.getFalp();
            PayMethodModel model = bankSelectDialog.cards.get(indext);
            UserBankcard ubc = model.getUbc();
            if (ubc != null) {
                bankUrl = ubc.getLogoUrl();
                bankName = ubc.getHfBname();
                // The card number and bank text are taken only when the short card number has at
                // least 4 characters; otherwise cardNo keeps its earlier value.
                if (StringUtil.isNotEmpty(ubc.getHfShortCardNo()) && ubc.getHfShortCardNo().length() >= 4) {
                    bankTag = ubc.getBankMsg();
                    request.setCardNo(ubc.getHfAcct());
                    // For example, a short number beginning "62" turns the bank tag on; any other
                    // prefix leaves it off.
                    if ("62".equals(ubc.getHfShortCardNo().substring(0, 2))) {
                        showBankTag = true;
                    }
                }
            } else if (falp != null) {
                bankUrl = falp.familyUrl;
                familyPhone = payMethod.getFalp().phone;
                // A family account pays by phone, so the card number is cleared and only one
                // payment source stays on the request.
                request.setCardNo(null);
                selectedName = "亲情账户（" + falp.nickName + "）";
            }
            // Null for a bank card, which clears any family account chosen before.
            request.setFamilyPhone(familyPhone);
        }

        // 更新界面
        if (cardPickerDialog != null) {
            String money = payAmount;
            String typeName = getPayName();
            Logger.info(cardPickerDialog.getClass(), bankName + " " + bankTag + " " + selectedName);
            cardPickerDialog.typeText.setText(typeName);
            cardPickerDialog.moneyText.setText("￥" + money + "元");
            // 选择的银行
            ImageLoader.load(cardPickerDialog.getContext(), bankUrl, cardPickerDialog.bankLogo);
            // A family account shows its label and hides both the bank text and the tag. A bank
            // card shows its name and message, with the tag shown only when showBankTag is set.
            if (!ObjectUtils.isEmpty(selectedName)) {
                cardPickerDialog.bankNameText.setText(selectedName);
                cardPickerDialog.bankMsgText.setVisibility(View.GONE);
                cardPickerDialog.bankTag.setVisibility(View.GONE);
            } else {
                cardPickerDialog.bankTag.setVisibility(View.VISIBLE);
                cardPickerDialog.bankMsgText.setText(bankTag);
                cardPickerDialog.bankNameText.setText(bankName);
                if (showBankTag) {
                    cardPickerDialog.bankTag.setVisibility(View.VISIBLE);
                } else {
                    cardPickerDialog.bankTag.setVisibility(View.GONE);
                }
            }
            // 未选择卡时显示提示
            if (ObjectUtils.isEmpty(cardPickerDialog.bankNameText.getText().toString())) {
                // With nothing chosen, the sheet is set to dismiss on click and shows the prompt;
                // onConfirm then refuses with a toast.
                cardPickerDialog.dismissOnClick = true;
                cardPickerDialog.promptText.setVisibility(View.VISIBLE);
            } else {
                cardPickerDialog.promptText.setVisibility(View.GONE);
            }
        }

        // Ends by reopening the sheet, so every call, including the one after loading, leaves the
        // payment sheet on screen.
        refreshDialogs();
    }

    /**
     * 打开支付成功/失败 界面
     */
    public void openResultPage(BaseResp resp) {
        // resp.data must not be null, since its text is passed as PAY_TIME.
        Intent intent = new Intent(host, PayNewResultActivity.class);
        intent.putExtra("PAY_MONEY", payAmount);
        intent.putExtra("PAY_TIME", resp.data.toString());
        intent.putExtra("PAY_TYPE", payType);
        intent.putExtra("PAY_NAME", getPayName());
        host.startActivity(intent);
    }

    // 显示输入密码对话框.
    void showPasswordDialog() {
        // Does nothing while the dialog is already showing, so a second confirm does not replace
        // the listener during entry.
        if (passwordDialog == null || !passwordDialog.isShowing()) {
            dismissCardPicker();
            dismissBankDialog();
            // 输入密码
            passwordDialog.listener = new PasswordDialog.PasswordDialogListener() {
                @Override
                public void onInput(String password) {
                    try {
                        // The password is encrypted with a key made from the MD5 hex digest of the
                        // current user name.
                        String user = UserSession.getInstance().getUserName();
                        String userDigest = DigestUtil.hexDigest(user, "MD5");
                        password = CryptoUtil.encrypt(password, userDigest);

                        request.setTxnPwd(password);
                        // Coordinates are added only once a location has arrived; otherwise
                        // earlier values on the request stay.
                        if (!ObjectUtils.isEmpty(locationData)) {
                            request.setLongitude(String.valueOf(locationData.longitude));
                            request.setLatitude(String.valueOf(locationData.latitude));
                        }
                        // 手机充值
                        switch (payType) {
                            // Sets amount to price, total to face value and discount to their
                            // difference: name "50" and price "49" give discount "1". Text such as
                            // "49.5" does not parse, so the discount falls back to "0".
                            case 1: {
                                request.setAmount(payAmountInfo.price);
                                request.setTotalAmount(payAmountInfo.name);
                                payAmount = payAmountInfo.price;
                                request.setPhone(phone);
                                try {
                                    int nameAmount = Integer.parseInt(payAmountInfo.name);
                                    int amount = Integer.parseInt(payAmountInfo.price);
                                    String discountAmount = "" + (nameAmount - amount);
                                    request.setDiscountAmount(discountAmount);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    request.setDiscountAmount("0");
                                }
                                // The phone request is sent here; water and electricity requests
                                // are sent after the switch.
                                host.requestManager.sendRequest(
                                        2,
                                        new MemberRequests().createRequest(
                                                "localPay/phone",
                                                request));
                            }
                            break;
                            case 2:
                            case 3:
                                // Water and electricity payments always carry a zero discount.
                                request.setDiscountAmount("0");
                                break;
                        }
                        // 支付请求
                        //提交水费信息
                        if (payType == 2) {
                            host.requestManager.sendRequest(
                                    2,
                                    new MemberRequests().createRequest(
                                            "localPay/water",
                                            request));
                            //提交电费信息
                        } else if (payType == 3) {
                            host.requestManager.sendRequest(
                                    2,
                                    new MemberRequests().createRequest(
                                            "localPay/electric",
                                            request));
                        }
                    } catch (Exception exp) {
                        // Any failure here is only printed, and the user sees no message.
                        exp.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel only shows a toast; the sheet was closed before this dialog opened
                    // and stays closed.
                    showToast("交易取消");
                }

            };
            passwordDialog.show();
        }
    }

    void showToast(String message) {
        ToastUtils.show(host, message);
    }

    // 忘记密码
    public void forgetPassword() {
        // Opens the password reset screen in forgot mode through navigateTo, with no result code,
        // unlike the UMS.234 path.
        Bundle bundle = new Bundle();
        bundle.putBoolean("forgotPwd", true);
        host.navigateTo(TxnPwdSetActivity.class, bundle);
    }


    /**
     * Looks up the localised name on each call. For an unknown payType it returns the last cached
     * payName, or null if none was set.
     */
    private String getPayName() {
        switch (payType) {
            case 1:
                payName = host.getResources().getString(R.string.pay_phone);
                break;
            case 2:
                payName = host.getResources().getString(R.string.pay_water);
                break;
            case 3:
                payName = host.getResources().getString(R.string.pay_electric);
                break;
        }
        return payName;
    }

    /**
     * Both dismiss helpers check isShowing first, so they can be called whether or not the dialog
     * is open.
     */
    public void dismissCardPicker() {
        if (cardPickerDialog != null && cardPickerDialog.isShowing())
            cardPickerDialog.dismiss();
    }

    public void dismissBankDialog() {
        if (bankSelectDialog != null && bankSelectDialog.isShowing())
            bankSelectDialog.dismiss();
    }

}
