/*
 * Waits for the final result of a scan payment identified by the 'trace_no' extra, then shows
 * success or failure. While processing, a timer queries 'scanCodePay/result' with the trace
 * number. A broadcast receiver for 'SCANPAY_RECEIVER' stays registered from onCreate to onDestroy.
 * Each query response ends in showNotify, which acts only while state is 0. state drives the
 * screen: 0 hides the back arrow and ignores back presses, while 1 or 2 stop polling, restore the
 * arrow and show the outcome. The three buttons close the screen with result codes 3001, 3002 or
 * 3003.
 */
package com.calmeto.mops.ui.activitys.scanpay;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.model.qrcode.ResultMsg;
import com.calmeto.mops.manager.model.qrcode.ScanPayNotifyMsg;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.receiver.scanpay.ScanPayTxnReceiver;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.timer.PollingTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 一体机收款交易结果
 */
public class NxScanPayTxnResultActivity extends ScanpayBaseActivity {

    private TextView labelText;
    /**
     * 实付金额
     */
    private TextView amountText;
    private TextView merchantText;
    /**
     * 支付完成时间
     */
    private TextView timeText;
    /**
     * 0 processing, 1 success, 2 failure; only setState writes it, and goBack and showNotify read
     * it to block back navigation and repeated results.
     */
    private int state = 0;
    /**
     * 交易结果通知接收广播
     */
    private ScanPayTxnReceiver resultReceiver;
    private Button okButton, cancelButton, retryButton;
    private PollingTimer pollTimer;
    /**
     * Queries sent so far; three are allowed before a tick reports a timeout.
     */
    private int pollCount = 0;
    /**
     * txnType defaults to empty; 'transfer' shows the transfer section on success and the retry
     * button on failure.
     */
    private String traceNo, txnType = "";
    private ImageView resultImage;
    private View dpLayout;
    private ProgressBar progressBar;

    @Override
    public final void goBack() {
        // While processing (state 0), both the back key and the top-bar arrow do nothing, so the
        // user cannot leave before a result arrives.
        if (state != 0) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_nx_result);

        // 获取传递的值
        if (getIntent() != null) {
            txnType = getIntent().getStringExtra(
                    "type");
        }

        dpLayout = findViewById(R.id.layout_dp);
        resultImage = (ImageView) findViewById(R.id.com_txn_result_img);
        labelText = (TextView) findViewById(R.id.text6);
        labelText.setText("收款人");
        amountText = (TextView) findViewById(R.id.com_txn_real_amt);

        okButton = (Button) findViewById(R.id.btn_ok);
        merchantText = (TextView) findViewById(R.id.tv_fkr);

        timeText = (TextView) findViewById(R.id.tv_time);

        okButton.setVisibility(View.GONE);

        cancelButton = (Button) findViewById(R.id.btn_cancel);

        retryButton = (Button) findViewById(R.id.btn_retry);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NxScanPayTxnResultActivity.this.setResult(3001);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NxScanPayTxnResultActivity.this.setResult(3002);
                finish();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NxScanPayTxnResultActivity.this.setResult(3003);
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.com_txn_progress);

        // setState(0) just below hides this section again; it reappears only on success.
        if (!ObjectUtils.isEmpty(txnType) && txnType.equals("transfer")) {
            findViewById(R.id.ll_transferdisplay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_transferdisplay).setVisibility(View.GONE);
        }

        traceNo = getIntent().getStringExtra(
                "trace_no");

        // 初始为处理中状态
        setState(0);

        // 注册广播接收器
        if (resultReceiver == null) {
            // The null check keeps to a single registration; onDestroy unregisters it and clears
            // the field.
            resultReceiver = new ScanPayTxnReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("SCANPAY_RECEIVER");
            this.registerReceiver(resultReceiver, filter);
            Logger.log(getClass(), "registerReceiver...");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

        // onPause discards the timer, so each resume while processing builds a new one. pollCount
        // is not reset, so the budget of three queries is shared across pauses.
        if (pollTimer == null && state == 0) {
            pollTimer = new PollingTimer();
            pollTimer.period = 10000l;
            pollTimer.listener = new PollingTimer.Callback() {

                @Override
                public final void onTick() {
                    // Ticks one to three each send a query; the first tick after that shows the
                    // timeout toast and sets failure, which also stops this timer.
                    if (pollCount < 3) {
                        ++pollCount;

                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("traceNo", traceNo);
                        requestManager.sendRequest(0,
                                new BaseRequestFactory().createRawJsonRequest(
                                        "scanCodePay/result", JsonUtils.toJson(params)));

                    } else {
                        ToastUtils.show(NxScanPayTxnResultActivity.this, "查询超时");
                        setState(2);
                    }
                }
            };

            pollTimer.start();
        }

    }

    /**
     * 设置状态(处理中 成功 失败)
     *
     * @param state 0 处理中, 1 成功, 2 失败
     */
    private void setState(int state) {
        this.state = state;

        switch (state) {
            case 0:
                // Hiding the left layout removes the back arrow while the result is pending;
                // onConfirm brings it back.
                topBarManager.hideLeftLayout();
                topBarManager.setLeftTitle("");
                topBarManager.setTitle("交易处理中...");

                progressBar.setVisibility(View.VISIBLE);
                resultImage.setVisibility(View.GONE);
                findViewById(R.id.ll_transferdisplay).setVisibility(View.GONE);
                dpLayout.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);

                break;
            case 1:
                // Stopping the timer first keeps later ticks from querying; a response already in
                // flight is then ignored by showNotify's state check.
                stopTimer();
                onConfirm();
                topBarManager.setTitle("交易结果");
                progressBar.setVisibility(View.GONE);
                resultImage.setImageDrawable(getResources().getDrawable(
                        R.mipmap.icon_com_txn_success));
                resultImage.setVisibility(View.VISIBLE);
                dpLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                findViewById(R.id.ll_transferdisplay).setVisibility(View.VISIBLE);
                break;
            case 2:
                stopTimer();
                onConfirm();
                topBarManager.setTitle("交易结果");
                progressBar.setVisibility(View.GONE);
                resultImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_qrpay_error));
                resultImage.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_transferdisplay).setVisibility(View.GONE);
                // The amount field is reused for a larger failure text, replacing any message
                // showNotify wrote there.
                amountText.setTextSize(18);
                amountText.setText("付款失败");
                dpLayout.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                // Retry is offered only for transfers, while cancel is shown on every failure.
                if (!ObjectUtils.isEmpty(txnType) && txnType.equals("transfer")) {
                    retryButton.setVisibility(View.VISIBLE);
                }
                cancelButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the back arrow; its click goes through goBack, which finishes now because state is
     * nonzero.
     */
    private void onConfirm() {
        topBarManager.showLeftLayout();
        topBarManager.setLeftTitle("");
        topBarManager.setBackIcon(R.mipmap.icon_back);
        topBarManager.setLeftClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NxScanPayTxnResultActivity.this.goBack();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);

        stopTimer();
    }

    private void stopTimer() {
        if (pollTimer != null) {
            // Drops the callback before stopping; nulling the field lets onResume build a fresh
            // timer while state is still 0.
            pollTimer.listener = null;
            pollTimer.stop();
            pollTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopTimer();
        // 取消广播接收器
        if (resultReceiver != null) {
            // Pairs with the registration in onCreate.
            this.unregisterReceiver(resultReceiver);
            resultReceiver = null;
            Logger.log(getClass(), "unregisterReceiver...");
        }
    }

    public final void showNotify(ScanPayNotifyMsg notifyMsg) {
        if (state != 0) {
            return;// 已经通知过
        }
        // The amount field is made visible in both branches: it holds the amount on success and
        // the error text on failure.
        amountText.setVisibility(View.VISIBLE);
        if (!ObjectUtils.isEmpty(notifyMsg)
                && notifyMsg.isTxnSuccess()) {
            ResultMsg resultMsg = new ResultMsg();
            resultMsg.setTxnId(traceNo);
            resultMsg.setAddInfo(notifyMsg.getTicket_desc());
            resultMsg.setAmount(notifyMsg.getAmount().toString());
            resultMsg.setDiscountAmt(notifyMsg.getTicket_at().toString());
            resultMsg.setTransAmt(notifyMsg.getTrans_at().toString());
            resultMsg.setMerchantName(notifyMsg.getMchnt_name());
            resultMsg.setSysDate(notifyMsg.getSubmit_time());

            amountText.setText(notifyMsg.getAmount() + " 元");
            merchantText.setText(notifyMsg.getMchnt_name());
            timeText.setText(notifyMsg.getSubmit_time());

            // setState(1) also stops polling and re-enables back navigation.
            setState(1);// 设定为已支付状态
        } else {
            amountText.setText(!ObjectUtils.isEmpty(notifyMsg.getRespMsg()) ? notifyMsg
                    .getRespMsg() : "系统出错,请稍后");
            setState(2);// 设定为支付失败
        }

    }

    @Override
    public final void onSuccess(int requestWath, BaseResp data) {
        try {
            // A response that fails to parse counts as a failed payment instead of leaving the
            // screen in processing.
            showNotify(BaseRequestFactory.parseResponse(data, ScanPayNotifyMsg.class));
        } catch (Exception e) {
            e.printStackTrace();

            Logger.log(getClass(), e.getMessage());
            setState(2);
        }
    }

    @Override
    public final void onFailure(int requestWath, String message) {
        // Only shows the message; state stays 0, so polling continues on the next tick.
        amountText.setText(message);
    }

    @Override
    public final void onFailure(int requestWath, String code, String message) {
        // Only the GW.213 code calls start again on the current timer, and only while one exists,
        // that is before a final state or a pause.
        if (code.equals("GW.213") && pollTimer != null) {// 超时
            pollTimer.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes through goBack instead of the default handling, so it does nothing while
            // processing.
            case KeyEvent.KEYCODE_BACK: {
                goBack();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
