/*
 * Collects the payee name, card number and amount for a transfer, with name and card optionally
 * filled from the history screen. Submit is enabled only when amount and name are non-empty and
 * the card number is 15 to 19 characters long. On submit, values picked unchanged from history go
 * straight to TransAcctConfirmActivity. Otherwise the name and card are first posted to
 * "convenience/add", and the activity moves on only in onSuccess. The hasHistoryRecord flag links
 * these paths: onActivityResult sets it, and edits to the name or card clear it.
 */
package com.calmeto.mops.ui.activitys.mpostxn.lifetxn;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.mpos.ConvenienceHistoryParam;
import com.calmeto.mops.ui.activitys.mpostxn.BaseTxnActivity;
import com.calmeto.mops.ui.base.TextWatcherAdapter;
import com.calmeto.mops.util.ToastUtils;

public class TransAcctTxnActivity extends BaseTxnActivity {
    EditText customerNameInput;
    EditText cardNoInput;
    EditText amountInput;
    Button submitButton;
    /**
     * True only while name and card hold exactly what history returned; it decides whether submit
     * skips the save request.
     */
    boolean hasHistoryRecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lft_trsacct_txn);
        topBarManager.setTitle("转账");
        customerNameInput = (EditText) findViewById(R.id.lft_txn_tsa_name);
        cardNoInput = (EditText) findViewById(R.id.lft_txn_tsa_card_no);
        amountInput = (EditText) findViewById(R.id.lft_txn_amt);


        TextWatcherAdapter textWatcherAdapter = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The length bounds accept 15 to 19 characters, so a 14-digit or 20-digit card
                // keeps submit disabled.
                if (amountInput.length() > 0 && cardNoInput.length() > 14 && cardNoInput.length() < 20 && customerNameInput.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
                // editing name or card number no longer matches the record picked from history
                hasHistoryRecord = false;
            }
        };
        // The amount gets its own watcher because it is not part of a history record, so changing
        // it keeps hasHistoryRecord.
        TextWatcherAdapter amtTextWatcherAdapter = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (amountInput.length() > 0 && cardNoInput.length() > 14 && cardNoInput.length() < 20 && customerNameInput.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        };
        customerNameInput.addTextChangedListener(textWatcherAdapter);
        cardNoInput.addTextChangedListener(textWatcherAdapter);
        amountInput.addTextChangedListener(amtTextWatcherAdapter);
        findViewById(R.id.lft_txn_hstr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransAcctTxnActivity.this, LifeTCHistoryActivity.class);
                // Type "2" matches the server type used when saving, so history lists only
                // transfer entries.
                intent.putExtra("life_txn_type", "2");
                startActivityForResult(intent, 0);
            }
        });

        // The watchers above read this field when they run, not when they are created. Text
        // changes only happen after onCreate, by which time the field is bound.
        submitButton = (Button) findViewById(R.id.lft_txn_submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasHistoryRecord) {
                    onConfirm();
                } else {
                    ConvenienceHistoryParam param = new ConvenienceHistoryParam();
                    param.setCardNo(cardNoInput.getText().toString());
                    param.setCustomerName(customerNameInput.getText().toString());
                    // The name and card are saved as a type "2" history entry for this user before
                    // the confirm screen opens.
                    param.setServerType("2");
                    param.setUserName(UserSession.getInstance().getUserName());

                    BaseRequestFactory requestFactory = new BaseRequestFactory();
                    requestManager.sendRequest(0, requestFactory.createRequest("convenience/add", param));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result intent nothing changes. A missing or wrong extra throws inside the try,
        // and the empty catch leaves the fields as they were.
        if (data != null) {
            try {
                ConvenienceHistoryParam param = (ConvenienceHistoryParam) data.getSerializableExtra(ConvenienceHistoryParam.class.getName());
                cardNoInput.setText(param.getCardNo());
                customerNameInput.setText(param.getCustomerName());
                // Set after both setText calls, because each one fires the watcher that resets the
                // flag to false.
                hasHistoryRecord = true;
            } catch (Exception e) {
            }
        }
    }

    final void onConfirm() {
        Bundle bundle = new Bundle();
        bundle.putString("txn_amt_key", amountInput.getText().toString());
        bundle.putString("txn_card_holder_name_key", customerNameInput.getText().toString());
        bundle.putString("txn_card_no_key", cardNoInput.getText().toString());
        navigateTo(TransAcctConfirmActivity.class, bundle);
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp resultDto) {
        // The save response body is not inspected; any success moves on to confirmation.
        onConfirm();
    }

    @Override
    public final void onFailure(int requestCode, final String errorMsg) {
        // Only a toast, so the screen stays open with its inputs and the user can submit again.
        ToastUtils.show(this, errorMsg);
    }
}
