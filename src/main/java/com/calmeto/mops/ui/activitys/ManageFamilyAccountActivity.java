/*
 * Shows one family account's single-payment limit, monthly limit and validity period, taken from
 * the serializable "accountinfo" extra, and lets the user open an editor for each. onCreate fills
 * the rows once. onClick starts ChangeAmountActivity or ChangeTimeActivity with request codes 1001
 * to 1003 and passes the same accountParam each time. onActivityResult matches those codes and
 * rewrites only the on-screen text. The start and end strings live in fields so the date editor
 * receives them and the date row can be rebuilt when only the end changes.
 */
package com.calmeto.mops.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;

/**
 * 管理亲情账户界面
 */
public class ManageFamilyAccountActivity extends BaseActivity implements OnClickListener {

    private TextView amountText;
    private TextView monthAmountText;
    private TextView dateText;
    private LinearLayout desLayout;
    private LinearLayout monthAmountLayout;
    private LinearLayout amountLayout;
    private LinearLayout dateLayout;

    /**
     * Formatted date strings rather than timestamps, because they are both shown and passed as
     * extras to ChangeTimeActivity.
     */
    private String startTime;
    private String endTime;

    /**
     * Stays null when the intent has no "accountinfo" extra; the rows then keep their layout
     * defaults and every editor receives null as "editdisplay".
     */
    private FamilyAccountListParam accountParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managefamilyaccount);
        //获取亲情账户参数
        if (getIntent() != null) {
            accountParam = (FamilyAccountListParam) getIntent().getSerializableExtra("accountinfo");
        }
        topBarManager.setTitle("管理亲情账户");
        topBarManager.setTitleBarBackground(R.color.white);
        amountText = (TextView) findViewById(R.id.tv_amount);
        monthAmountText = (TextView) findViewById(R.id.tv_monthamount);
        dateText = (TextView) findViewById(R.id.tv_date);

        desLayout = (LinearLayout) findViewById(R.id.ll_des);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        monthAmountLayout = (LinearLayout) findViewById(R.id.ll_monthamount);
        amountLayout = (LinearLayout) findViewById(R.id.ll_amount);

        desLayout.setOnClickListener(this);
        amountLayout.setOnClickListener(this);
        monthAmountLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);

        if (accountParam != null) {
            //如果是不限额，则单笔特殊处理
            if (accountParam.singleQuota < 0) {
                amountText.setText("不限额");
            } else {
                amountText.setText(accountParam.singleQuotaStr + "元");
            }
            //月限额
            monthAmountText.setText(accountParam.monthQuotaStr + "元");
            //起始时间:时间戳->日期字符串
            startTime = DateUtil.formatDate(DateUtil.DATE_FORMAT, accountParam.startTime);
            endTime = DateUtil.formatDate(DateUtil.DATE_FORMAT, accountParam.endTime);
            dateText.setText(startTime + "至" + endTime);
            //有效天数小于0时显示状态栏
            if (accountParam.validDays < 0) {
                findViewById(R.id.ll_status).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_status).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp result) {
        ToastUtils.show(this, "成功退出");
    }

    @Override
    public final void onFailure(int requestCode, String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_monthamount://月限额
            Intent monthAmtIntent = new Intent(ManageFamilyAccountActivity.this, ChangeAmountActivity.class);
            monthAmtIntent.putExtra("edittype", "month");
            monthAmtIntent.putExtra("editdisplay", accountParam);
            startActivityForResult(monthAmtIntent, 1001);
            break;
        case R.id.ll_amount://单笔限额
            Intent amountIntent = new Intent(ManageFamilyAccountActivity.this, ChangeAmountActivity.class);
            amountIntent.putExtra("edittype", "single");
            amountIntent.putExtra("editdisplay", accountParam);
            startActivityForResult(amountIntent, 1002);
            break;
        case R.id.ll_date://有效时间
            Intent dateIntent = new Intent(ManageFamilyAccountActivity.this, ChangeTimeActivity.class);
            // The editor receives the formatted strings built in onCreate, so it shows the period
            // currently on screen.
            dateIntent.putExtra("starttime", startTime);
            dateIntent.putExtra("endtime", endTime);
            dateIntent.putExtra("editdisplay", accountParam);
            startActivityForResult(dateIntent, 1003);
            break;
        case R.id.ll_des://如何使用
            Intent desIntent = new Intent(this, CommonWebActivity.class);
            desIntent.putExtra("ACTIVITY_TITLE", "如何使用亲情账户");
            desIntent.putExtra("VALUE", ApiUrlConfig.getInstance().familyAccountUseUrl);
            startActivity(desIntent);
            break;
        default:
            break;
        } 
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                String request = data.getStringExtra("info");
                monthAmountText.setText(request + "元");
            } else if (requestCode == 1002) {
                String request = data.getStringExtra("info");
                // An empty "info" from the single-limit editor means no limit, matching the
                // negative-quota case in onCreate.
                if (StringUtil.isEmpty(request)) {//空 不限额
                    amountText.setText("不限额");
                } else {
                    amountText.setText(request + "元");//非空，设置
                }
            } else {
                endTime = data.getStringExtra("endtime");
                dateText.setText(startTime + "至" + endTime);
            }
        }
    }

}
