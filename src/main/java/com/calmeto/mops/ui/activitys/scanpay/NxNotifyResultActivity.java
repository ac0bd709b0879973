/*
 * Shows the outcome of a scan payment carried in the serialized 'DATA_BEAN' extra. onCreate fills
 * one result view in one of two ways. On success it shows the ok button, success icon, amount,
 * payer name and time. On failure it shows the cancel button, error icon and the server message
 * with its code. Either button only closes the screen.
 */
package com.calmeto.mops.ui.activitys.scanpay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.qrcode.ScanPayNotifyMsg;
import com.calmeto.mops.util.StringUtil;

/**
 * 扫码返回结果
 */
public class NxNotifyResultActivity extends ScanpayBaseActivity implements View.OnClickListener {

    private ImageView resultImage;
    private View dpLayout;
    private TextView amountText;
    private TextView payerText;
    private TextView timeText;
    private TextView labelText;

    private ScanPayNotifyMsg notifyMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_nx_result);

        // Every branch below reads this message, so the extra must be present.
        notifyMsg = (ScanPayNotifyMsg) getIntent().getSerializableExtra(
                "DATA_BEAN");

        // 设置标题
        topBarManager.setTitle("交易结果");
        labelText = (TextView) findViewById(R.id.text6);
        // NxScanPayTxnResultActivity inflates the same layout and labels this row differently, so
        // it is set in code here.
        labelText.setText("付款人");
        dpLayout = findViewById(R.id.layout_dp);
        resultImage = (ImageView) findViewById(R.id.com_txn_result_img);
        amountText = (TextView) findViewById(R.id.com_txn_real_amt);
        payerText = (TextView) findViewById(R.id.tv_fkr);
        timeText = (TextView) findViewById(R.id.tv_time);

        // 监听按钮事件
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // 交易成功
        if (notifyMsg.isTxnSuccess()) {
            // 显示成功按钮
            findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
            resultImage.setImageDrawable(getResources().getDrawable(
                    R.mipmap.icon_com_txn_success));
            resultImage.setVisibility(View.VISIBLE);
            dpLayout.setVisibility(View.VISIBLE);
            amountText.setVisibility(View.VISIBLE);
            amountText.setText(notifyMsg.getAmount() + " 元");
            payerText.setText(notifyMsg.getTxnUserRealName());
            timeText.setText(notifyMsg.getSubmit_time());
        }
        // 交易失败
        else {
            findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
            resultImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_qrpay_error));
            dpLayout.setVisibility(View.GONE);
            // 获取错误信息
            if (StringUtil.isNotEmpty(notifyMsg.getRespMsg())) {
                // For example respMsg 'Declined' with respCode '05' shows Declined(05); an empty
                // message falls back to the generic error text.
                amountText.setText(notifyMsg.getRespMsg() + "(" + notifyMsg.getRespCode() + ")");
            } else {
                amountText.setText("系统出错,请稍后");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons just finish; which one is visible depends on the result branch in onCreate.
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.btn_ok:
                finish();
                break;
            default:
                break;
        }
    }

}
