/*
 * Shows one face-to-face payment record, passed as the Serializable extra "DATA_BEAN". onCreate
 * binds the views and fills them once from that object. The direction of the transaction type sets
 * the amount's sign and the time label. No requests are sent, and the callbacks and onClick do
 * nothing.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.order.QueryLifePayResponse;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;

/**
 * 该类是关于当面付交易订单详情
 *
 */

public class FaceToFaceOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This label's text depends on the transaction type: "收款时间" for T01 and "付款时间" for T02.
     */
    private TextView txnTimeDescView;

    private TextView goodsDescView;
    private TextView txnTimeView;
    private TextView txnTypeView;

    private TextView lsnoView;

    private TextView txnAmtView;
    private TextView payerView;
    private TextView payerCardView;
    private TextView payeeView;
    private TextView payeeCardView;

    private QueryLifePayResponse payResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facetofaceorderdetail);

        // The record is read without a null check, so the caller must supply "DATA_BEAN".
        payResponse = (QueryLifePayResponse) getIntent().getSerializableExtra("DATA_BEAN");
        topBarManager.setTitle("账单详情");
        topBarManager.setTitleColor(R.color.white);
        goodsDescView = (TextView) findViewById(R.id.tv_des);
        txnTimeDescView = (TextView) findViewById(R.id.tv_time_des);
        txnTimeView = (TextView) findViewById(R.id.tv_time);
        txnTypeView = (TextView) findViewById(R.id.tv_type);
        lsnoView = (TextView) findViewById(R.id.tv_lsno);
        txnAmtView = (TextView) findViewById(R.id.tv_txnAmt);
        payerView = (TextView) findViewById(R.id.tv_fukuan);
        payerCardView = (TextView) findViewById(R.id.tv_fukuan_card);
        payeeView = (TextView) findViewById(R.id.tv_shoukuan);
        payeeCardView = (TextView) findViewById(R.id.tv_shoukuan_card);

        // The raw transaction time is formatted by DateUtil.formatDateTime before it is shown.
        txnTimeView.setText(DateUtil.formatDateTime(payResponse.getTxnTime()));
        txnTypeView.setText(payResponse.getTxnTypeMessage());
        lsnoView.setText(payResponse.getTxnId());
        goodsDescView.setText(payResponse.getGoodsDesc());
        // A switch on a String compares with equals, and a null type throws NullPointerException.
        // T01 prefixes "+", so an amount of 12.00 shows as "+12.00". T02 prefixes "-". Any other
        // code leaves the amount view and the time label as the layout set them.
        switch (payResponse.getTxnType()) {
            case "T01":
                txnAmtView.setText("+" + payResponse.getTxnAmt());
                txnTimeDescView.setText("收款时间");
                break;
            case "T02":
                txnAmtView.setText("-" + payResponse.getTxnAmt());
                txnTimeDescView.setText("付款时间");
                break;
        }
        // The payer row uses the display card number, while the payee row uses the short card
        // number.
        payerView.setText("付款方" + ":" + payResponse.getTxnUserRealName());
        payerCardView.setText(payResponse.getDisplayCardNo());
        payeeView.setText("收款方" + ":" + payResponse.getRelUserRealName());
        payeeCardView.setText(payResponse.getRelShortCardNo());

    }


    @Override
    public final void onSuccess(int requestCode, BaseResp response) {

    }

    @Override
    public final void onFailure(int requestCode, String error) {

    }

    @Override
    public void onClick(View v) {
    }

}
