/*
 * Shows the amount, time and payment name passed in the 'PAY_MONEY', 'PAY_TIME' and 'PAY_NAME'
 * extras. The finish button and the back key both route to goBack, which also calls
 * MyApplication.finishAll().
 */
package com.calmeto.mops.ui.activitys.scanpay;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.AmountUtil;

/**
 * 支付结果
 */
public class PayNewResultActivity extends BaseActivity {

    private TextView moneyText, typeText, timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_new_result);
        topBarManager.setTitle("支付结果");

        moneyText = (TextView) findViewById(R.id.tv_money);
        typeText = (TextView) findViewById(R.id.tv_type);
        timeText = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                goBack();

            }
        });

        // AmountUtil formats the raw amount before the yuan suffix is added.
        moneyText.setText(AmountUtil.formatAmount(getIntent().getStringExtra("PAY_MONEY")) + "元");
        timeText.setText(getIntent().getStringExtra("PAY_TIME"));
        typeText.setText(getIntent().getStringExtra("PAY_NAME"));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts; repeats from a held key fall through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void goBack() {
        // The Handler is created on the main thread, so finishAll runs in a later pass of the main
        // loop, after super.goBack() below.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                MyApplication.getInstance().finishAll();
            }
        });
        super.goBack();
    }
}
