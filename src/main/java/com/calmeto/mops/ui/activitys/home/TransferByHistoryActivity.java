/*
 * Lists transfer history contacts with pull-to-refresh and load-more paging, ten records per page.
 * isRefresh and pageNo are state shared by every path. Each trigger sets isRefresh before calling
 * onConfirm, which derives the page to request, and the response handlers read the same flag to
 * either replace the adapter's data or hand it the next page. When the screen is opened with type
 * 4006, tapping an item returns that item's Intent to the caller as the result instead of starting
 * it. Deletes use request id 0 and, on success, reload from page 1.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.TransferAccountRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.TransferAccountsRecordParam;
import com.calmeto.mops.manager.response.TransferHistoryItem;
import com.calmeto.mops.ui.adapter.HistoryAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

public class TransferByHistoryActivity extends BaseActivity {
    // 转账记录列表
    ArrayList<TransferHistoryItem> records = new ArrayList<>();
    /**
     * Raises the load-more events handled below; setEnd and loadComplete stop its loading footer
     * after each query.
     */
    LoadingMoreListView historyList;
    // 转账记录刷新控件
    SwipeRefreshLayout refreshLayout;
    // 转账记录列表适配器
    private HistoryAdapter adapter;
    // 转账记录请求对象
    private TransferAccountRequests requester;
    // 调用来源类型，由 Intent 的 "type" 传入
    int callerType;

    /**
     * 是否刷新列表，否则就是加载更多 true:刷新 false:加载更多
     */
    boolean isRefresh = true;

    // 当前页号
    private int pageNo = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_transferhistory);
        // Without a "type" extra callerType stays 0, so items start their Intent normally.
        if (this.getIntent() != null)
            this.callerType = this.getIntent().getIntExtra("type", 0);

        this.requester = new TransferAccountRequests();

        this.topBarManager.setTitleBarBackground(R.color.white);
        this.topBarManager.setTitle("历史联系人信息");

        this.historyList = (LoadingMoreListView) findViewById(R.id.lv_data);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);

        this.adapter = new HistoryAdapter(this, records);
        this.adapter.itemListener = new HistoryAdapter.HistoryItemListener() {
            @Override
            public void onItemAction(int itemIndex) {
                // Id 0 marks a delete; onSuccess answers any id other than 1 by reloading from
                // page 1.
                requestManager.sendRequest(0, new TransferAccountRequests().deleteTransferAccount(itemIndex));
            }

            @Override
            public void onOpenIntent(Intent intent) {
                // 4006 means the caller expects a result: the item's Intent goes back through
                // setResult and this screen closes.
                if (callerType == 4006) {//如果是请求跳转的界面
                    //需要手动返回数据
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    TransferByHistoryActivity.this.startActivity(intent);
                }
            }
        };
        this.historyList.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging, because isRefresh makes onConfirm request page 1.
                isRefresh = true;
                onConfirm();
            }
        });
        this.historyList.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With isRefresh false, onConfirm advances pageNo before sending.
                isRefresh = false;
                onConfirm();
            }
        });
        // The first load runs with isRefresh at its initial true, so it fetches page 1.
        onConfirm();
    }

    // 查询转账记录
    final void onConfirm() {
        // 构造请求参数
        TransferAccountsRecordParam param = new TransferAccountsRecordParam();
        // 如果是刷新，那么都是第一页
        if (isRefresh) {
            pageNo = 1;
            param.pageNo = pageNo;
        } else {
            // 如果是加载更多，那么页号就增加
            pageNo += 1;
            // pageNo is advanced before the response arrives, e.g. from 2 to 3; onFailure steps it
            // back if this request fails.
            param.pageNo = pageNo;
        }
        param.pageSize = 10;
        // 创建参数请求
        BaseRequest request = requester.createRequest("transferAccounts/record", param);
        this.requestManager.sendRequest(1, request);
    }


    @Override
    public final void onFailure(int requestId, String message) {
        ToastUtils.showToast(this, message);
        if (requestId == 1) {
            // 如果加载出错，那么就要恢复页号
            if (!isRefresh) {
                // This undoes the increment from onConfirm so the next load more asks for the same
                // page again. For example, if page 3 fails, pageNo returns to 2 and the retry
                // requests 3 again. A failed refresh keeps pageNo at 1.
                pageNo -= 1;
            }
            // The refresh spinner and the load-more footer are stopped on failure too, so the user
            // can pull or scroll again.
            this.refreshLayout.setRefreshing(false);
            this.historyList.setEnd(true);
            this.historyList.loadComplete();
        }
    }

    @Override
    public final void onSuccess(int requestId, BaseResp resp) {
        if (requestId == 1) {
            // 解析结果
            ArrayList<TransferHistoryItem> recordsTemp = BaseRequestFactory.parseResponseList(resp, TransferHistoryItem.class);
            if (this.isRefresh) {
                // A refresh that returns nothing empties the list and shows a message.
                if (recordsTemp == null || recordsTemp.size() == 0) {
                    this.adapter.clear();
                    this.showMessage("没有个人转账记录");
                } else {
                    this.adapter.clear();
                    this.adapter.setData(recordsTemp);
                }
            } else {
                // Load more passes the new page to setData without clearing first, unlike a
                // refresh.
                this.adapter.setData(recordsTemp);
            }
            this.refreshLayout.setRefreshing(false);
            this.historyList.setEnd(true);
            this.historyList.loadComplete();
        } else {
            //设置为刷新
            this.isRefresh = true;
            // Because isRefresh was just set, the reload after a delete starts again from page 1.
            onConfirm();
        }
    }
}
