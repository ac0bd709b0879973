/*
 * Confirms a credit card repayment before payment. onCreate reads the amount, card number and
 * holder name from the intent, shows them masked, and sends a "vas/txn" query with the amount;
 * submit stays disabled until that query succeeds. onSuccess takes the fee, extra data and issuing
 * bank name from the response, then shows the fee and the amount plus fee and enables submit.
 * Submit puts the fee, extra data and target card details into a new transaction session and opens
 * TxnActivity. Any failure shows a toast and closes this screen.
 */
package com.calmeto.mops.ui.activitys.mpostxn.lifetxn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.model.txn.PayTxnRequest;
import com.calmeto.mops.model.txn.PayTxnResponse;
import com.calmeto.mops.txn.handler.impl.SuccessTxnHandler;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.ui.activitys.mpostxn.BaseTxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;

import java.math.BigDecimal;

public class CreditTxnConfirmActivity extends BaseTxnActivity {

    /**
     * Both are filled by onSuccess from the response fields and copied into the session on submit.
     * They stay null until the query succeeds.
     */
    String txnFee;
    String additionalData;
    /**
     * Shows the amount plus fee. Submit reads this text back to build the session amount, unit
     * suffix included.
     */
    TextView amountInChargeText;
    private TextView inputAmountText;
    private TextView chargeText;
    private ImageView bankLogo;
    private TextView cardHolderText;
    private TextView cardNumberText;
    private TextView bankNameText;
    private Button submitButton;
    private String amount;
    String cardNo;
    String cardHolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lft_txn_crdt_cfm);
        amount = getIntent().getStringExtra("txn_amt_key");
        cardNo = getIntent().getStringExtra("txn_card_no_key");
        cardHolderName = getIntent().getStringExtra("txn_card_holder_name_key");

        topBarManager.setTitle("还款信息确认");
        amountInChargeText = (TextView) findViewById(R.id.lft_txn_amt);
        inputAmountText = (TextView)findViewById(R.id.lft_txn_input_amt);
        chargeText = (TextView) findViewById(R.id.lft_txn_charge);
        bankLogo = (ImageView) findViewById(R.id.bank_logo);
        cardNumberText = (TextView) findViewById(R.id.card_display_no);
        cardHolderText = (TextView) findViewById(R.id.card_holder_name);
        bankNameText = (TextView) findViewById(R.id.bank_name);

        submitButton = (Button) findViewById(R.id.lft_txn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TxnStatusManager txnStatusManager = TxnStatusManager.getInstance();
                    TxnSession txnSession = txnStatusManager.createSession();
                    txnSession.pinRequired = true;
                    txnSession.merchantName = "0031";
                    // Built from the displayed total, which onSuccess ends with "元", so the
                    // session text carries the currency sign in front and that unit at the end.
                    txnSession.amountText = AmountUtil.nullIfBlank("￥" + amountInChargeText.getText().toString());
                    txnSession.remark = "交易中...";
                    // The key spellings, including "aditionalData", match the response field names
                    // read in onSuccess.
                    txnSession.putExtra("txnFeeAmt", txnFee);
                    txnSession.putExtra("aditionalData", additionalData);
                    txnSession.putExtra("targetCardNo", cardNo);
                    txnSession.putExtra("targetCardHolderName", cardHolderName);
                    txnStatusManager.setTxnHandler(new SuccessTxnHandler());
                    navigateTo(TxnActivity.class, null);
                } catch (Exception e) {
                    Logger.error(CreditTxnConfirmActivity.this.getClass(), "还款信息获取失败", e);
                    onFailure(0, "还款信息获取失败");
                }
            }
        });
        // Only onSuccess enables this, and only after the fee and bank name are shown.
        submitButton.setEnabled(false);

        int visibleDigits = 6, hiddenDigits = 4;
        String cardNoMask = "*";
        int len = cardNo.length();
        // For a 16-digit number the call is mask(cardNo, "*", 6, 6, 4).
        cardNumberText.setText(StringUtil.mask(cardNo, cardNoMask, len - hiddenDigits - visibleDigits, visibleDigits, hiddenDigits));
        cardHolderText.setText(StringUtil.mask(cardHolderName, "*", 0, 1, 2));
        bankLogo.setImageDrawable(getResources().getDrawable(R.mipmap.logo_default_bank));

        try {
            PayTxnRequest requestVo = new PayTxnRequest();
            // A non-numeric amount throws NumberFormatException here; it is caught, and onFailure
            // then closes the screen.
            requestVo.amount = new BigDecimal(amount);
            requestVo.cardNo = "CNY";
            requestVo.putExtra("targetCardNo", cardNo);
            requestVo.putExtra("cardSerialNo", "");
            requestVo.txnCode = "0030";
            String methName = "vas/txn";
            requestManager.sendRequest(0, new BaseRequestFactory().createRequest(methName, requestVo));
        } catch (Exception e) {
            Logger.error(getClass(), "还款信息获取失败", e);
            onFailure(0, "还款信息获取失败");
        }

    }

    @Override
    public final void onSuccess(int requestCode, BaseResp resp) {
        try {
            PayTxnResponse response = BaseRequestFactory.parseResponse(resp, PayTxnResponse.class);
            if (response.success) {
                txnFee = response.fields.get("txnFeeAmt");
                additionalData = response.fields.get("aditionalData");
                String bankName = response.fields.get("targetCardIssuerNameCn");
                // An empty bank name is treated as a failed query even when success is set.
                if (StringUtil.isEmpty(bankName)) {
                    onFailure(requestCode, "还款信息获取失败");
                } else {
                    chargeText.setText(StringUtil.formatAmount(txnFee) + "元");
                    // The total is amount plus fee, rounded half-up to two decimals: amount "100"
                    // and fee "0.505" give 100.51. A null or non-numeric fee throws here and is
                    // handled by the catch below.
                    BigDecimal totalAmt = new BigDecimal(amount).add(new BigDecimal(txnFee)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    amountInChargeText.setText(StringUtil.formatAmount(String.valueOf(totalAmt)) + "元");
                    inputAmountText.setText(StringUtil.formatAmount(amount) + "元");
                    bankNameText.setText(bankName);
                    submitButton.setEnabled(true);
                }
            } else {
                onFailure(requestCode, response.message);
            }
        } catch (Exception e) {
            Logger.error(getClass(), "还款信息获取失败", e);
            onFailure(requestCode, "还款信息获取失败");
        }
    }

    @Override
    public final void onFailure(int requestCode, String errMsg) {
        ToastUtils.show(this, errMsg);
        // Every failure path, including a failed submit, ends here, so the screen always closes
        // after the toast.
        finish();
    }
}
