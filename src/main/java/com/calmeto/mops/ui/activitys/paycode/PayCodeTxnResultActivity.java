/*
 * Shows the outcome of a pay-code transaction, using a PaycodeNotifyMsg passed in the launching
 * intent. When the auth code is "00" it shows a success layout with the amounts, the merchant and
 * the time. Otherwise it shows an error icon and the auth message followed by its code. Views are
 * bound and filled in one pass in onCreate, and no requests are sent, so the onSuccess and
 * onFailure callbacks do nothing. The finish button opens the orders list, while the back key goes
 * through exitWithResult(1000) and then finish.
 */
package com.calmeto.mops.ui.activitys.paycode;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.model.qrcode.PaycodeNotifyMsg;
import com.calmeto.mops.ui.activitys.account.order.MyOrdersActivity;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * 付款码交易结果界面
 */
public class PayCodeTxnResultActivity extends BaseActivity {
    /**
     * 交易结果图标
     */
    private ImageView resultImage;
    /**
     * 交易结果消息内容
     */
    private TextView resultMessage;
    /**
     * 实付布局
     */
    private LinearLayout realAmountLayout;
    /**
     * 返回信息
     */
    private PaycodeNotifyMsg notifyMsg;
    /**
     * 错误消息
     */
    private TextView errorMessage;

    /**
     * 交易总价
     */
    private TextView totalAmount;

    /**
     * 商户名
     */
    private TextView merchantName;

    /**
     * 交易时间
     */
    private TextView txnTime;

    /**
     * 实付
     */
    private TextView realAmount;

    /**
     * 优惠
     */
    private TextView discountAmount;

    /**
     * 优惠券
     */
    private TextView memo;

    /**
     * 合计金额
     */
    private TextView orderAmount;
    /**
     * 完成（跳转到我的订单）
     */
    private Button finishButton;

    /**
     * 重试
     */
    private Button retryButton;

    /**
     * 付款中状态条
     */
    private ProgressBar progressBar;
    /**
     * 交易详情布局
     */
    private LinearLayout contentLayout;

    /**
     * 返回
     */
    @Override
    public final void goBack() {
        // Passes result code 1000 before closing, so the hardware back key (via onKeyDown) leaves
        // with the same code as the retry button.
        exitWithResult(1000);
        finish();
    }

    /**
     * 成功响应(无用)
     * @param requestCode
     * @param response
     */
    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
    }

    /**
     * 失败响应(无用)
     * @param requestCode
     * @param message
     */
    @Override
    public final void onFailure(int requestCode, String message) {
    }

    /**
     * 创建
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view must be looked up before notifyMsg is read, because both branches below write
        // to most of them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        topBarManager.setTitle("付款");
        resultImage = (ImageView) findViewById(R.id.com_txn_result_img);
        resultMessage = (TextView) findViewById(R.id.com_txn_result_msg);
        realAmountLayout = (LinearLayout) findViewById(R.id.ll_real_amt);
        errorMessage = (TextView) findViewById(R.id.com_txn_error_msg);
        totalAmount = (TextView) findViewById(R.id.com_txn_total_amt);
        contentLayout = (LinearLayout) findViewById(R.id.content_lay);
        merchantName = (TextView) findViewById(R.id.com_txn_mname);
        txnTime = (TextView) findViewById(R.id.com_txn_time);
        realAmount = (TextView) findViewById(R.id.com_txn_real_amt);
        discountAmount = (TextView) findViewById(R.id.com_txn_discount_amt);
        memo = (TextView) findViewById(R.id.com_txn_memo);
        orderAmount=(TextView)findViewById(R.id.com_txn_ordr_amt);
        finishButton = (Button) findViewById(R.id.btn_finish);
        retryButton = (Button) findViewById(R.id.btn_retxn);
        // The retry button is hidden further down in both outcomes, so this handler only runs if
        // the layout makes it visible again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithResult(1000);
                finish();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras tell the orders screen its title and pass a true STATUS flag; this
                // screen then finishes, so back from the orders list does not return here.
                Intent intent = new Intent(PayCodeTxnResultActivity.this.getBaseContext(),
                        MyOrdersActivity.class);
                intent.putExtra("STATUS", true);
                intent.putExtra("ACTIVITY_TITLE", "我的订单");
                startActivity(intent);
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.com_txn_progress);
        // The caller must put the message under the class-name key; it is used below without a
        // null check, so a missing extra fails at getAuthCode.
        notifyMsg = (PaycodeNotifyMsg) getIntent().getSerializableExtra(PaycodeNotifyMsg.class.getName());
        // The result is already final on arrival, so the progress bar is hidden and only the
        // finish button is offered.
        progressBar.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        // "00" is the only auth code treated as success; any other value, including null, takes
        // the failure branch.
        if ("00".equals(notifyMsg.getAuthCode())) {
            resultImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_com_txn_success));
            resultMessage.setText("交易完成");
            resultMessage.setVisibility(View.GONE);
            // Each amount is shown as the raw string plus " 元", so the formatting comes entirely
            // from the message.
            realAmount.setText(notifyMsg.getTransAmt()+" 元");
            topBarManager.setTitle("支付成功");
            totalAmount.setText(notifyMsg.getAmount()+" 元");
            discountAmount.setText(notifyMsg.getDiscountAmt()+" 元");
            memo.setText(notifyMsg.getTicketDesc());
            contentLayout.setVisibility(View.VISIBLE);
            merchantName.setText(notifyMsg.getMerchantName());
            errorMessage.setVisibility(View.GONE);
            txnTime.setText(notifyMsg.getSysDate());
            totalAmount.setVisibility(View.VISIBLE);
            orderAmount.setText(notifyMsg.getAmount()+" 元");
            // This is a text comparison, so only these three exact spellings hide the discount
            // row; for example, "1.50" shows the row.
            if("0.00".equals(notifyMsg.getDiscountAmt()) || "0.0".equals(notifyMsg.getDiscountAmt()) || "0".equals(notifyMsg.getDiscountAmt())){
                findViewById(R.id.ll_com_txn_discount_amt).setVisibility(View.GONE);
            }else{
                findViewById(R.id.ll_com_txn_discount_amt).setVisibility(View.VISIBLE);
            }
            realAmountLayout.setVisibility(View.VISIBLE);

        } else {
            // On failure the detail layout, the total and the paid-amount row are hidden, so only
            // the icon and the error line stay visible.
            resultImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_qrpay_error));
            resultMessage.setText("交易失败");
            resultMessage.setVisibility(View.GONE);
            topBarManager.setTitle("交易失败");
            totalAmount.setText(notifyMsg.getAmount()+" 元");
            totalAmount.setVisibility(View.GONE);
            // The text is the auth message followed by its code in parentheses; for example, code
            // 51 gives "<message>(51)".
            errorMessage.setText(notifyMsg.getAuthMsg()+"("+notifyMsg.getAuthCode()+")");
            errorMessage.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            orderAmount.setText(notifyMsg.getAmount()+" 元");
            realAmountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 按键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnVal;
        switch (keyCode) {
            // Back runs goBack, which finishes with code 1000, and the event is then reported as
            // not consumed.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                returnVal = false;
                break;
            default:
                returnVal = super.onKeyDown(keyCode, event);
        }
        return returnVal;
    }
}
