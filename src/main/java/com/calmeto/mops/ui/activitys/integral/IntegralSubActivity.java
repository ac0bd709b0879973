/*
 * Confirms a clerk sign-in by showing the merchant name, terminal name and sign time. The values
 * come from the IntegralSignClerkResult passed in the "DATA_BEAN" extra. The caller must supply
 * that extra, because onCreate reads it without a null check. The submit button only closes the
 * screen.
 */
package com.calmeto.mops.ui.activitys.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.integral.IntegralSignClerkResult;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * 上线确认
 *
 */
public class IntegralSubActivity extends BaseActivity implements View.OnClickListener {

    // 商户名称
    private TextView tvName;

    // 终端
    private TextView tvGt;

    // 时间
    private TextView tvTime;

    //收银员签到返回的数据
    private IntegralSignClerkResult signResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_sub);
        // Read before the views are filled; the setText calls below depend on it being non-null.
        signResult = (IntegralSignClerkResult) getIntent().getSerializableExtra("DATA_BEAN");
        topBarManager.setTitle("上线确认");
        tvName = (TextView) findViewById(R.id.tv_name);
        tvGt = (TextView) findViewById(R.id.tv_gt);
        tvTime = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        tvName.setText(signResult.getMchntNm());
        tvGt.setText(signResult.getTermNm());
        tvTime.setText(signResult.getSignTime());
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Closing returns to the previous screen; nothing is sent.
                finish();
                break;
        }
    }
}
