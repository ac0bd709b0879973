/*
 * Shows the result of a balance inquiry, taking the bank name, card number and amount text from
 * the shared transaction session held by TxnStatusManager. Leaving the page, through goBack or the
 * back key, cancels and clears that session.
 */
package com.calmeto.mops.ui.activitys.mpostxn;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.txn.status.TxnStatusManager;

/**
 * 查询余额信息页
 *
 */
public class BalanceResultActiviy extends BaseTxnActivity {

    private TextView orgNameView, cardNoView, amtView;
    private TxnSession txnInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txn_balance_result);
        topBarManager.setTitle("余额详情");
        orgNameView = (TextView) findViewById(R.id.com_txn_bank_org_name);
        amtView = (TextView) findViewById(R.id.com_txn_amt);
        cardNoView = (TextView) findViewById(R.id.com_txn_display_cardno);
        // The session must already exist with bank info and detail filled in, because each of the
        // three views reads one field straight from it.
        txnInfo = TxnStatusManager.getInstance().session;
        orgNameView.setText(txnInfo.getBankInfo().orgName);
        cardNoView.setText(txnInfo.getDetail().cardNo);
        amtView.setText(txnInfo.getAmountText());
    }

    @Override
    public void goBack() {
        TxnStatusManager.getInstance().cancelAndClean();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rsp = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back runs the same cleanup as goBack without calling super, and the method then
                // returns false.
                TxnStatusManager.getInstance().cancelAndClean();
                break;
            }

            default:
                rsp = super.onKeyDown(keyCode, event);
        }

        return rsp;
    }

}
