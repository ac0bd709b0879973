/*
 * Lists the user's recent payments for one bill type and returns the tapped record to the caller.
 * onCreate wires the list and sends the user to login when uid is empty. Otherwise it requests the
 * first page of records for the payType matching "indi_type", and onSuccess fills PayRecordAdapter
 * from the JSON reply. A tap finishes with result code 3002 and the record under "item", which the
 * edit screen reads back under its own request code 3002.
 */
package com.calmeto.mops.ui.activitys.person.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.DictApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.IndividualPayRecordParam;
import com.calmeto.mops.manager.response.individual.IndividualPayRecord;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.history.PayRecordAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.JsonUtils;

import java.util.List;

/**
 * 生活缴费-选择历史缴费记录
 */
public class IndividualPayRecordActivity extends BaseActivity {
    private ListView listView;
    private int indiType;
    // 历史记录
    PayRecordAdapter adapter;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lft_hstr);
        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitleColor(R.color.color_36);
        topBarManager.setTitle("历史缴费用户");

        listView = (ListView) findViewById(R.id.mListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IndividualPayRecord item = adapter.items.get(position);
                Intent intent = new Intent();
                intent.putExtra("item", item);
                // The edit screen matches on its request code, not on this result code, and reads
                // the record from "item".
                setResult(3002, intent);
                finish();
            }
        });

        // Without a user id the login screen opens and this method returns without sending the
        // request below.
        if (TextUtils.isEmpty(uid)) {
            navigateTo(LoginActivity.class, null);
            return;
        }

        // 请求参数
        indiType = getIntent().getIntExtra("indi_type", 1001);
        IndividualPayRecordParam record = new IndividualPayRecordParam();
        // Only the first five records are fetched; this class never asks for another page.
        record.curPageNo = 1;
        record.pageSize = 5;
        record.userId = uid;
 
        // Type 1001 maps to F02, 1002 to F03 and 1003 to F01; any other type leaves payType unset.
        switch (indiType) {
            case 1001:
                record.payType = "F02";
                break;
            case 1002:
                record.payType = "F03";
                break;
            case 1003:
                record.payType = "F01";
                break;
            default:
                break;
        }

        // Request code 1001 is the only one onSuccess handles.
        requestManager.sendRequest(1001, new DictApi().createRequest("paylist/record", record));
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp resp) {
        switch (requestCode) {
            case 1001:
                List<IndividualPayRecord> datas = JsonUtils.fromJsonList(resp.data.toString(), IndividualPayRecord.class);
                adapter = new PayRecordAdapter(this, datas);
                listView.setAdapter(adapter);
                // A null or empty reply shows a no-data message over the list.
                if (datas == null || datas.size() == 0) {
                    showMessage("暂无数据");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onFailure(int requestCode, String message) {

    }
}
