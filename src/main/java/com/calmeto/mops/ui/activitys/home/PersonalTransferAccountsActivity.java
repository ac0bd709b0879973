/*
 * Shows the first page of ten transfer records and links to three other screens: new transfer, the
 * bill web page and the full history. onCreate inflates the empty-state layout, binds the list to
 * a HistoryAdapter and wires the buttons. onResume then queries page 1 whenever a user is logged
 * in. Request id 1 is the record query and id 2 is a delete started from an item. Any successful
 * response other than id 1 triggers a fresh query, so the list reloads after a delete, while
 * failures of either only show a toast.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.TransferAccountRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.TransferAccountsRecordParam;
import com.calmeto.mops.manager.response.TransferHistoryItem;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.adapter.HistoryAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

import java.util.ArrayList;

/**
 * 首页功能 - 个人转账
 */
public class PersonalTransferAccountsActivity extends BaseActivity {

    // 转账记录列表
    ArrayList<TransferHistoryItem> records = new ArrayList<>();

    ListView recordList;

    private ViewStub emptyStub;

    private Button emptyRefreshButton;

    private TextView emptyText;

    private ImageView emptyIcon;
    // 转账记录列表适配器
    private HistoryAdapter adapter;
    // 转账记录请求对象
    private TransferAccountRequests requester;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personaltransferaccount);

        this.requester = new TransferAccountRequests();

        this.topBarManager.setTitleBarBackground(R.color.white);
        this.topBarManager.setTitle("个人转账");

        // The field is always null on a fresh instance, so the stub is inflated once here. The
        // three empty-state views exist only after inflate, which is why they are looked up
        // afterward.
        if (this.emptyStub == null) {
            this.emptyStub = (ViewStub) this.findViewById(R.id.layout_empty);
            this.emptyStub.inflate();

            this.emptyRefreshButton = (Button) this.findViewById(R.id.empty_refresh_btn);
            this.emptyText = (TextView) this.findViewById(R.id.empty_tv);
            this.emptyIcon = (ImageView) this.findViewById(R.id.empty_iv);
        }
        this.emptyText.setText("没有个人转账记录");
        // The empty state shows only its text and icon; its refresh button stays hidden.
        this.emptyRefreshButton.setVisibility(View.GONE);

        this.recordList = (ListView) findViewById(R.id.lv_data);
        // The adapter starts from the empty records field; later data reaches it through setData
        // in onSuccess.
        this.adapter = new HistoryAdapter(this, records);
        this.recordList.setAdapter(this.adapter);
        this.adapter.itemListener = new HistoryAdapter.HistoryItemListener() {
            @Override
            public void onItemAction(int itemIndex) {
                // Deletes use request id 2 so onSuccess can tell them from the query and reload
                // the list afterward.
                requestManager.sendRequest(2, new TransferAccountRequests().deleteTransferAccount(itemIndex));
            }

            @Override
            public void onOpenIntent(Intent intent) {
                PersonalTransferAccountsActivity.this.startActivity(intent);
            }
        };
        this.findViewById(R.id.ll_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalTransferAccountsActivity.this.navigateTo(TransferPaymentActivity.class, null);
            }
        });

        this.findViewById(R.id.ll_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalTransferAccountsActivity.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "我的账单");
                // The bill page opens in the shared web screen, with a route fragment and a
                // txnType=3 filter appended to the configured bill URL.
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().billUrl + "#/screeningResults?txnType=3");
                startActivity(intent);
            }
        });
        this.findViewById(R.id.tv_allhistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalTransferAccountsActivity.this.navigateTo(TransferByHistoryActivity.class, null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen, so the list reloads
        // each time. Without a login no query is sent and the list keeps its last contents.
        if (UserSession.getInstance().isLoggedIn()) {
            onConfirm();
        }
    }

    // 查询转账记录
    private void onConfirm() {
        // 构造请求参数
        TransferAccountsRecordParam param = new TransferAccountsRecordParam();
        // Only the first page of ten is ever requested here; paging through all records happens in
        // TransferByHistoryActivity.
        param.pageNo = 1;
        param.pageSize = 10;
        // 创建参数请求
        BaseRequest request = requester.createRequest("transferAccounts/record",param);
        this.requestManager.sendRequest(1, request);
    }

    @Override
    public final void onFailure(int requestId, String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public final void onSuccess(int requestId, BaseResp resp) {
        if (requestId == 1) {
            // 解析结果
            ArrayList<TransferHistoryItem> records = BaseRequestFactory.parseResponseList(resp, TransferHistoryItem.class);
            // A null parse result is treated as an empty list so the size check below can still
            // run.
            if (records == null) {
                records = new ArrayList<>();
            }
            this.adapter.clear();
            this.adapter.setData(records);
            // Calling setVisibility on an already inflated ViewStub applies to the view it
            // inflated, so this swaps between the empty message and the list.
            if (records.size() == 0) {
                this.emptyStub.setVisibility(View.VISIBLE);
                this.recordList.setVisibility(View.GONE);
            } else {
                this.emptyStub.setVisibility(View.GONE);
                this.recordList.setVisibility(View.VISIBLE);
            }

        } else {
            // Any other successful id is the delete (id 2), so the records are queried again to
            // show the list after it.
            onConfirm();
        }
    }
}
