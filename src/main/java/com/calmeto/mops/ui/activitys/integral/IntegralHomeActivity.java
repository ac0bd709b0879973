/*
 * Shows the clerk's points summary and opens the QR screen. Each time the screen comes to the
 * foreground, onResume sends a "credit/clerk" request tagged with requestCode. onSuccess fills the
 * five text views from the parsed IntegralBean only when the response carries that code. Any
 * failure, whatever its code, is shown as a toast. The submit button starts AposQRActivity with a
 * "STATUS" flag set to true.
 */
package com.calmeto.mops.ui.activitys.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.response.integral.IntegralBean;
import com.calmeto.mops.ui.activitys.AposQRActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

/**
 * 收银员积分主界面
 */
public class IntegralHomeActivity extends BaseActivity implements View.OnClickListener {



    /**
     * Tags the points request so onSuccess can tell its response apart from responses to other
     * request codes.
     */
    private final int requestCode = 2;


    // 笔数
    private TextView tvCount;
    // 可用积分
    private TextView tvPoint;
    // 商 户 名
    private TextView tvMchntName;
    // 商户状态
    private TextView tvStatus;
    // 积分累积
    private TextView tvAllPoint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_home);
        topBarManager.setTitle("收银员积分");
        tvCount = (TextView) findViewById(R.id.tv_bs);
        tvPoint = (TextView) findViewById(R.id.tv_jf);
        tvMchntName = (TextView) findViewById(R.id.tv_name);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvAllPoint = (TextView) findViewById(R.id.tv_jf_lj);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent from onResume, not onCreate, so the figures reload whenever the user
        // comes back, for example after returning from the QR screen.
        requestManager.sendRequest(requestCode, new BaseRequestFactory().createRequest("credit/clerk", new BaseParam()));
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        if (requestCode == this.requestCode) {
            IntegralBean intergeBean = BaseRequestFactory.parseResponse(response, IntegralBean.class);
            // A null parse result leaves the previous texts in place and keeps tv_tag in its
            // layout state.
            if (intergeBean != null) {
                tvCount.setText(intergeBean.count);
                tvPoint.setText(intergeBean.point);
                tvMchntName.setText(intergeBean.mchntNm);
                tvStatus.setText(intergeBean.status);
                tvAllPoint.setText(intergeBean.allPoint);
                // tv_tag is shown only after a response has been parsed and displayed.
                findViewById(R.id.tv_tag).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onFailure(int requestCode, String errorMessage) {
        // Not filtered by request code, so any failed request on this screen produces a toast with
        // the server message.
        ToastUtils.show(this, errorMessage);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                Intent intent = new Intent(this, AposQRActivity.class);
                // The extra is always true when started from here.
                intent.putExtra("STATUS", true);
                startActivity(intent);
                break;
        }
    }
}
