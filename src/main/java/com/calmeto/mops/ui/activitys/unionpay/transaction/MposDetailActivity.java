/*
 * Displays one transaction passed in as a serialized TxnRecord under the DATA_BEAN extra, filling
 * each TextView once in onCreate. The status text turns blue when the flag equals TS (ignoring
 * case) and red for any other non-empty flag. An empty flag keeps the layout's colour. It makes no
 * requests, so onSuccess and onFailure do nothing.
 */
package com.calmeto.mops.ui.activitys.unionpay.transaction;

import android.os.Bundle;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.mpos.TxnRecord;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ObjectUtils;

public class MposDetailActivity extends BaseActivity {
    public int mode = 1;
    private TextView issuerView;
    private TextView typeView;
    private TextView cardNoView;
    private TextView discountView;
    private TextView statusView;
    private TextView merchantIdView;
    private TextView dateView;
    private TextView orderIdView;
    private TextView terminalView;
    private TextView amountView;
    private TextView totalView;
    private TextView nameView;
    public TxnRecord txnRecord;
    private int selectedIndex;
    private String txnId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIndex = getIntent().getIntExtra("SELECTED", 0);
        setContentView(R.layout.activity_mpos_detail);
        topBarManager.setTitle("交易详情");
        nameView = (TextView) findViewById(R.id.tv_name);
        discountView = (TextView) findViewById(R.id.tv_discountAmoney);
        amountView = (TextView) findViewById(R.id.tv_txnAmt);
        totalView = (TextView) findViewById(R.id.tv_totalAmount);
        statusView = (TextView) findViewById(R.id.tv_status);
        cardNoView = (TextView) findViewById(R.id.tv_cardno);
        issuerView = (TextView) findViewById(R.id.tv_fkjg);
        typeView = (TextView) findViewById(R.id.tv_type);
        dateView = (TextView) findViewById(R.id.tv_date);
        merchantIdView = (TextView) findViewById(R.id.tv_shbh);
        terminalView = (TextView) findViewById(R.id.tv_zdh);
        orderIdView = (TextView) findViewById(R.id.tv_jyddh);
        // The extra must be present. A null record throws on the next line.
        txnRecord = (TxnRecord) getIntent().getSerializableExtra("DATA_BEAN");
        txnId = txnRecord.getTxnId();
        ((TextView) findViewById(R.id.tv_custphone)).setText(txnRecord.custPhone);
        // The colour is skipped for an empty flag, but the status message is still set below.
        if (!ObjectUtils.isEmpty(txnRecord.getTxnFlag())) {
            if (txnRecord.getTxnFlag().equalsIgnoreCase("TS")){
                statusView.setTextColor(getResources().getColor(R.color.blue));
            }else{
                statusView.setTextColor(getResources().getColor(R.color.red));
            }
        }
        statusView.setText(txnRecord.getTxnFlagMessage());
        cardNoView.setText(txnRecord.getShortCardNo());
        merchantIdView.setText(txnRecord.mchntCode);
        issuerView.setText(txnRecord.getIssuerName());
        typeView.setText(txnRecord.getTxnTypeMessage());
        // txnTime must parse as a long, or Long.valueOf throws NumberFormatException before any
        // later field is filled.
        long time = Long.valueOf(txnRecord.getTxnTime());
        dateView.setText(DateUtil.formatDateTime(time));
        nameView.setText(txnRecord.mchntName);
        orderIdView.setText(txnRecord.transOrdId);
        terminalView.setText(txnRecord.termId);
        // Amounts are shown as stored, prefixed with a full-width yen sign and with no number
        // formatting.
        amountView.setText("￥" + txnRecord.txnAmt);
        totalView.setText("￥" + txnRecord.totalAmount);
        discountView.setText("￥" + txnRecord.discountAmount);
    }

    @Override
    public final void onSuccess(int what, BaseResp response) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onFailure(int what, String description) {

    }
}
