/*
 * Menu screen with five rows, each opening another screen. onClick maps each view id to a target.
 * The query, diaodan and tuidan rows all open ErrorHandlingQueryActivity and differ only in the
 * "error_type" extra. The errordeal row opens ComprehensiveServiceQueryActivity with "type" 1, and
 * the refund row opens InitiateRefundActivity with no extras. No requests are sent, so the network
 * callbacks do nothing.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.activitys.merchant.error.handling.ErrorHandlingQueryActivity;
import com.calmeto.mops.ui.activitys.merchant.error.handling.InitiateRefundActivity;
import com.calmeto.mops.ui.base.BaseActivity;

public class ErrorhandlingActivity extends BaseActivity implements
        View.OnClickListener
{

    LinearLayout queryLayout;// 查单
    LinearLayout diaodanLayout;// 调单
    LinearLayout tuidanLayout;// 退单
    LinearLayout refundLayout;// 退货
    LinearLayout errorDealLayout;// 处理

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorhandling);
        topBarManager.setTitle("差错处理");
        queryLayout = (LinearLayout) findViewById(R.id.ll_query);
        diaodanLayout = (LinearLayout) findViewById(R.id.ll_diaodan);
        tuidanLayout = (LinearLayout) findViewById(R.id.ll_tuidan);
        refundLayout = (LinearLayout) findViewById(R.id.ll_refund);
        errorDealLayout = (LinearLayout) findViewById(R.id.ll_errordeal);

        // All five rows share this activity as their listener, so onClick must have a case for
        // each row's id.
        queryLayout.setOnClickListener(this);
        errorDealLayout.setOnClickListener(this);
        diaodanLayout.setOnClickListener(this);
        tuidanLayout.setOnClickListener(this);
        refundLayout.setOnClickListener(this);

    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response)
    {

    }

    @Override
    public final void onFailure(int requestCode, String error)
    {

    }

    @Override
    public void onClick(View v)
    {
        // An id that matches no case is ignored.
        switch (v.getId())
        {
        case R.id.ll_query:
            Intent intent = new Intent(this, ErrorHandlingQueryActivity.class);
            // The receiving screen tells the three query-style rows apart only by "error_type":
            // query sends 0, tuidan sends 1 and diaodan sends 2.
            intent.putExtra("error_type", 0);
            startActivity(intent);
            break;
        case R.id.ll_errordeal:
            Intent intent4 = new Intent(this, ComprehensiveServiceQueryActivity.class);
            intent4.putExtra("type", 1);
            startActivity(intent4);
            break;
        case R.id.ll_diaodan:
            Intent intent1 = new Intent(this, ErrorHandlingQueryActivity.class);
            // Diaodan sends 2 and tuidan sends 1, the reverse of the order in which the fields are
            // declared.
            intent1.putExtra("error_type", 2);
            startActivity(intent1);
            break;
        case R.id.ll_tuidan:
            Intent intent2 = new Intent(this, ErrorHandlingQueryActivity.class);
            intent2.putExtra("error_type", 1);
            startActivity(intent2);
            break;
        case R.id.ll_refund:
            // Null means no extras are passed, unlike the Intent-based cases above.
            navigateTo(InitiateRefundActivity.class, null);
            break;
        }
    }
}
