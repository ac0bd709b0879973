/*
 * Collects a credit card repayment (customer name, card number and amount) and forwards it to the
 * confirmation screen. The submit button is enabled only while all three fields meet a length
 * rule. If the card and name were picked from the history screen, submit opens confirmation
 * directly. Otherwise it first sends a "convenience/add" request with the card and name and moves
 * on only when that request succeeds; on failure it shows the error as a toast. The hasHistory
 * flag links these two paths and is cleared whenever the name or card number is edited.
 */
package com.calmeto.mops.ui.activitys.mpostxn.lifetxn;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.mpos.ConvenienceHistoryParam;
import com.calmeto.mops.ui.activitys.mpostxn.BaseTxnActivity;
import com.calmeto.mops.ui.base.TextWatcherAdapter;
import com.calmeto.mops.util.ToastUtils;

public class CreditCardTxnActivity extends BaseTxnActivity {

    EditText customerNameInput;
    EditText cardNoInput;
    EditText amountInput;
    Button submitButton;
    /**
     * True only while the card number and name are as returned from the history screen. It decides
     * whether submit skips the add request.
     */
    boolean hasHistory = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lft_crdt_txn);
        topBarManager.setTitle("信用卡还款");
        customerNameInput = (EditText)findViewById(R.id.lft_txn_crdt_name);
        cardNoInput = (EditText)findViewById(R.id.lft_txn_crdt_cardno);
        amountInput = (EditText)findViewById(R.id.lft_txn_amt);

        // Shared by the name and card fields. Submit is enabled when the amount is non-empty, the
        // card number has 15 to 19 characters and the name is non-empty. A 16-digit card with a
        // name and amount enables it; a 14-digit one does not. Any edit here clears hasHistory, so
        // a changed card or name goes through the add request again.
        TextWatcherAdapter formWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (amountInput.length() > 0 &&
                        cardNoInput.length() > 14 && cardNoInput.length() < 20 &&
                        customerNameInput.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
                hasHistory = false;
            }
        };

        // Same enabling rule as formWatcher, but it leaves hasHistory alone, so changing only the
        // amount keeps a picked history record.
        TextWatcherAdapter  amountWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (amountInput.length() > 0 &&
                        cardNoInput.length() > 14 && cardNoInput.length() < 20 &&
                        customerNameInput.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        };

        customerNameInput.addTextChangedListener(formWatcher);
        cardNoInput.addTextChangedListener(formWatcher);
        amountInput.addTextChangedListener(amountWatcher);


        findViewById(R.id.lft_txn_hstr).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditCardTxnActivity.this, LifeTCHistoryActivity.class);
                // The same type code "1" is sent as the server type in the add request below.
                intent.putExtra("life_txn_type", "1");
                // onActivityResult checks neither this request code nor the result code and acts
                // on any returned data.
                startActivityForResult(intent, 0);

            }
        });

        // Assigned after the watchers are built. They read this field only when text changes, and
        // by then it is set.
        submitButton = (Button)findViewById(R.id.lft_txn_submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasHistory) {
                    onConfirm();
                } else {
                    ConvenienceHistoryParam param = new ConvenienceHistoryParam();
                    param.setCardNo(cardNoInput.getText().toString());
                    param.setCustomerName(customerNameInput.getText().toString());
                    param.setServerType("1");
                    param.setUserName(UserSession.getInstance().getUserName());
                    String methName = "convenience/add";
                    // onSuccess moves on to onConfirm whatever the response body holds, while
                    // onFailure only shows the message.
                    requestManager.sendRequest(0, new BaseRequestFactory().createRequest(methName, param));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                // A missing extra leaves param null, and a wrong type fails the cast. Either way
                // the exception is caught and the fields stay unchanged.
                ConvenienceHistoryParam param = (ConvenienceHistoryParam) data.getSerializableExtra(ConvenienceHistoryParam.class.getName());
                cardNoInput.setText(param.getCardNo());
                customerNameInput.setText(param.getCustomerName());
                // Must come after the two setText calls, because each of them triggers
                // formWatcher, which clears hasHistory.
                hasHistory = true;
            } catch (Exception e) {
                ;
            }
        }
    }

    final void onConfirm() {
        Bundle bundle = new Bundle();
        // These are the keys CreditTxnConfirmActivity reads from its intent. Raw field text is
        // passed, with no trimming or checks beyond the enabling rule.
        bundle.putString("txn_amt_key", amountInput.getText().toString());
        bundle.putString("txn_card_holder_name_key", customerNameInput.getText().toString());
        bundle.putString("txn_card_no_key", cardNoInput.getText().toString());
        navigateTo(CreditTxnConfirmActivity.class, bundle);
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp resp) {
        onConfirm();
    }

    @Override
    public final void onFailure(int requestCode, String errMsg) {
        ToastUtils.show(this, errMsg);
    }
}
