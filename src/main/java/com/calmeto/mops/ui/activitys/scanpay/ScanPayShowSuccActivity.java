/*
 * Shows a successful scan payment from the ResultMsg extra: the total, discount and paid amounts,
 * the merchant name and a live "time since payment" label. A java.util.Timer ticks every second on
 * its own thread and computes elapsed time from the static startTime. It posts text updates to the
 * label, or posts goBack once elapsed time reaches 59 min 59 s. onDestroy cancels that timer.
 */
package com.calmeto.mops.ui.activitys.scanpay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.qrcode.ResultMsg;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫码支付成功结果页
 */
public class ScanPayShowSuccActivity extends ScanpayBaseActivity {
    TextView timerText;
    /**
     * When the payment succeeded: ScanPayTxnResultActivity sets it at each success, and this screen
     * only while it is still 0.
     */
    public static long startTime = 0l;
    private ResultMsg resultMsg;

    private TextView totalText, discountText, realText, merchantText;
    private Timer timer;

    @Override
    public final void goBack() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanpay_success);
        resultMsg = (ResultMsg) this.getIntent().getSerializableExtra(
                ResultMsg.class.getName());

        topBarManager.setVisible(false);

        totalText = (TextView) findViewById(R.id.total_amount);
        discountText = (TextView) findViewById(R.id.discount_amount);
        realText = (TextView) findViewById(R.id.real_amount);

        merchantText = (TextView) findViewById(R.id.mcht_name);
        timerText = (TextView) findViewById(R.id.timer);

        // formatAmount returns an empty string on null or unparsable input, so such a field shows
        // just ¥.
        totalText.setText("¥" + formatAmount(resultMsg.getAmount()));
        discountText.setText("¥" + formatAmount(resultMsg.getDiscountAmt()));
        realText.setText("¥" + formatAmount(resultMsg.getTransAmt()));
        merchantText.setText(resultMsg.getMerchantName());

        findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        if (startTime == 0l) {
            startTime = System.currentTimeMillis();
        }
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // For 125 s elapsed: minute 2, secondMins 5, shown as 2分5秒前; up to 2 s shows 刚刚.
                long second = (System.currentTimeMillis() - startTime) / 1000;
                final long minute = second / 60;
                final long secondMins = second % 60;
                // Both parts must be at least 59, so with one-second ticks the screen first closes
                // at 3599 s elapsed.
                if (minute >= 59l && secondMins >= 59l) {
                    // The task runs on the Timer's background thread, so UI work is posted to
                    // views to run on the main thread.
                    baseView.post(new Runnable() {

                        @Override
                        public void run() {
                            goBack();
                        }
                    });
                } else {
                    timerText.post(new Runnable() {
                        public void run() {

                            if (minute == 0) {
                                if (secondMins <= 2) {
                                    timerText.setText("刚刚");
                                } else {
                                    timerText.setText(secondMins + "秒前");
                                }
                            } else {
                                timerText.setText(minute + "分" + secondMins
                                        + "秒前");
                            }
                        }
                    });
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks; otherwise the task would keep posting to a destroyed screen.
        timer.cancel();
        super.onDestroy();
    }

    // 金额格式化
    private static String formatAmount(String str) {
        String value = "";
        try {
            BigDecimal b = new BigDecimal(str);
            // Rounds half up to two decimals, so 12.345 becomes 12.35 and 8 becomes 8.00.
            value = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back finishes directly, the same as goBack.
                finish();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
