/*
 * Shows a transfer confirmation screen. It reads the amount, target card number and holder name
 * from the launching intent, masks the card and name for display, and at once sends a "vas/txn"
 * request to get the fee and issuing bank. onSuccess shows the fee, the entered amount and their
 * total, keeps fee and additionalData, and only then enables submit. Submit builds a TxnSession on
 * the TxnStatusManager singleton from those values and the user's transfer authorization, then
 * opens TxnActivity. Caught errors and unsuccessful responses go to onFailure, which shows a toast
 * and closes the screen.
 */
package com.calmeto.mops.ui.activitys.mpostxn.lifetxn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.TransferBizInfo;
import com.calmeto.mops.ui.activitys.mpostxn.BaseTxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.model.txn.PayTxnRequest;
import com.calmeto.mops.model.txn.PayTxnResponse;
import com.calmeto.mops.txn.handler.impl.SuccessTxnHandler;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.txn.status.TxnStatusManager;

import java.math.BigDecimal;

public class TransAcctConfirmActivity extends BaseTxnActivity {
    TextView totalAmountView;
    private TextView inputAmountView;
    private TextView chargeView;
    private ImageView bankLogoView;
    private TextView cardNoView;
    private TextView cardHolderView;
    private TextView bankNameView;
    private Button submitButton;
    private String amount;
    String cardNo;
    String cardHolderName;
    /**
     * Fee and additionalData are filled only by a successful onSuccess and stay null until then;
     * submit is disabled until that point, so the session always gets the quoted values.
     */
    String fee;
    String additionalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lft_txn_trs_cfm);
        amount = getIntent().getStringExtra("txn_amt_key");
        cardNo = getIntent().getStringExtra("txn_card_no_key");
        cardHolderName = getIntent().getStringExtra("txn_card_holder_name_key");
        topBarManager.setTitle("转账信息确认");
        totalAmountView = (TextView) findViewById(R.id.lft_txn_amt);
        inputAmountView = (TextView) findViewById(R.id.lft_txn_input_amt);
        chargeView = (TextView) findViewById(R.id.lft_txn_charge);
        bankLogoView = (ImageView) findViewById(R.id.bank_logo);
        cardNoView = (TextView) findViewById(R.id.card_display_no);
        cardHolderView = (TextView) findViewById(R.id.card_holder_name);
        bankNameView = (TextView) findViewById(R.id.bank_name);
        submitButton = (Button) findViewById(R.id.lft_txn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TxnStatusManager txnStatusManager = TxnStatusManager.getInstance();
                    TxnSession txnSession = txnStatusManager.createSession();
                    txnSession.pinRequired = true;
                    txnSession.merchantName = ("0041");
                    // Uses the displayed total, which already includes the fee, rather than the
                    // raw amount field.
                    txnSession.amountText = (AmountUtil.nullIfBlank("\uffe5" + totalAmountView.getText().toString()));
                    txnSession.remark = ("转账中...");
                    txnSession.putExtra("txnFeeAmt", fee);
                    txnSession.putExtra("aditionalData", additionalData);
                    txnSession.putExtra("targetCardNo", cardNo);
                    txnSession.putExtra("targetCardHolderName", cardHolderName);
                    // If the transfer info cannot be read, the getters below throw, and the catch
                    // shows the missing-authorization message and closes the screen.
                    TransferBizInfo transferBizInfo = UserSession.getInstance().getCurrentUserData().getTransferBizInfo();
                    txnSession.putExtra("partyId", transferBizInfo.getOrgIdNo());
                    txnSession.putExtra("transferAuthMerchantId", transferBizInfo.getTransferMerchantId());
                    txnSession.putExtra("transferAuthTerminalId", transferBizInfo.getTransferTermId());
                    // The handler is set on the same singleton that created the session, before
                    // navigating to TxnActivity.
                    txnStatusManager.setTxnHandler(new SuccessTxnHandler());
                    navigateTo(TxnActivity.class, null);
                } catch (Exception e) {
                    Logger.error(TransAcctConfirmActivity.this.getClass(), "转账失败", e);
                    onFailure(0, "未找到商户转账授权信息,请联系运营人员");
                }
            }
        });
        // Stays disabled until onSuccess has a valid quote with a bank name, so a submit never
        // runs with a null fee.
        submitButton.setEnabled(false);
        int totalLen = cardNo.length();
        int frontLen = 6;
        int backLen = 4;

        // The middle count is the length minus 10, so a 16-digit number passes 6 with 6 leading
        // and 4 trailing characters.
        String formatStr2 = StringUtil.mask(cardNo, "*", totalLen - frontLen - backLen, frontLen, backLen);
        cardNoView.setText(formatStr2);
        formatStr2 = StringUtil.mask(cardHolderName, "*", 0, 1, 2);
        cardHolderView.setText(formatStr2);
        bankLogoView.setImageDrawable(getResources().getDrawable(R.mipmap.logo_default_bank));
        try {
            PayTxnRequest payTxnRequest = new PayTxnRequest();
            // A blank or non-numeric amount throws here and ends in the catch below, with the same
            // message as missing authorization.
            payTxnRequest.amount = (new BigDecimal(amount));
            payTxnRequest.currency = "CNY";
            payTxnRequest.putExtra("targetCardNo", cardNo);
            payTxnRequest.putExtra("cardSerialNo", "");
            payTxnRequest.txnCode = "0040";
            TransferBizInfo transferBizInfo = UserSession.getInstance().getCurrentUserData().getTransferBizInfo();
            payTxnRequest.putExtra("partyId", transferBizInfo.getOrgIdNo());
            payTxnRequest.putExtra("transferAuthMerchantId", transferBizInfo.getTransferMerchantId());
            payTxnRequest.putExtra("transferAuthTerminalId", transferBizInfo.getTransferTermId());
            BaseRequestFactory requestFactory = new BaseRequestFactory();
            // Request code 0 comes back as requestCode in onSuccess or onFailure.
            requestManager.sendRequest(0, requestFactory.createRequest("vas/txn", payTxnRequest));
        } catch (Exception e) {
            Logger.error(this.getClass(), "无法获取商户转账授权信息,请联系运营人员", e);
            onFailure(0, "无法获取商户转账授权信息,请联系运营人员");
        }
    }


    @Override
    public final void onSuccess(int requestCode, BaseResp resultDto) {
        try {
            PayTxnResponse payTxnResponse = BaseRequestFactory.parseResponse(resultDto, PayTxnResponse.class);
            if (payTxnResponse.success) {
                fee = (payTxnResponse.fields.get("txnFeeAmt"));
                additionalData = (payTxnResponse.fields.get("aditionalData"));
                String bankName = payTxnResponse.fields.get("targetCardIssuerNameCn");
                // A successful reply without an issuer name still counts as a failure, which
                // closes the screen.
                if (StringUtil.isEmpty(bankName)) {
                    onFailure(requestCode, "获取转账信息失败");
                } else {
                    chargeView.setText(StringUtil.formatAmount(fee) + "元");
                    BigDecimal amountBigDecimal = new BigDecimal(amount);
                    // Total is amount plus fee, e.g. "100" and "2.5" give 102.5. A missing fee
                    // makes new BigDecimal throw, and the catch below reports it.
                    BigDecimal totalBigDecimal = amountBigDecimal.add(new BigDecimal(fee));
                    // Rounds to two decimals half up, so 100.005 becomes 100.01 and 102.5 becomes
                    // 102.50.
                    totalBigDecimal = totalBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                    totalAmountView.setText(StringUtil.formatAmount(String.valueOf(totalBigDecimal)) + "元");
                    inputAmountView.setText(StringUtil.formatAmount(amount) + "元");
                    bankNameView.setText(bankName);
                    submitButton.setEnabled(true);
                }
            } else {
                onFailure(requestCode, payTxnResponse.message);
            }
        } catch (Exception e) {
            Logger.error(this.getClass(), "转账信息获取失败", e);
            onFailure(requestCode, "获取转账信息失败");
        }
    }

    @Override
    public final void onFailure(int requestCode, final String errorMsg) {
        // Every failure path, including the submit catch, ends the confirm screen instead of
        // leaving a half-filled quote on view.
        ToastUtils.show(this, errorMsg);
        finish();
    }


}
