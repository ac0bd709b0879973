/*
 * Shows scan-code transaction statistics for one merchant and one settlement date, taken from the
 * mcode and acctItem extras, in a list with pull-to-refresh and load-more paging. onConfirm picks
 * the page from the reloading flag and sends the query. onSuccess and onFailure update the shared
 * item list, stop both loading indicators, and step the page back when a load-more brings nothing.
 * The adapter is created on the first non-null response and wraps the same items list that later
 * responses fill.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.ReconciliationRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.comprehensive.ScanCodeDealStatisticModel;
import com.calmeto.mops.manager.response.recon.ScanCodeReconciliationDetailData;
import com.calmeto.mops.manager.response.recon.ScanPayStlSum;
import com.calmeto.mops.ui.adapter.ScanCodeDealAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

public class ScanCodeDealStatisticsActivity extends BaseActivity {
    private TextView dateView;
    private TextView merchantNoView;
    LoadingMoreListView listView;
    SwipeRefreshLayout refreshLayout;

    private ScanCodeDealAdapter adapter;

    ArrayList<ScanCodeDealStatisticModel> items = new ArrayList<ScanCodeDealStatisticModel>();

    /**
     * Page last requested; it starts at 0, and onConfirm sets it to 1 before the first request.
     */
    private int page = 0;                     //当前页码
    /**
     * True for the first load and for pull-to-refresh, false for load-more; it decides whether
     * results replace or extend items and whether page is rolled back.
     */
    boolean reloading = true;
    private ScanPayStlSum settlementSum;
    private String merchantCode;

    /**
     * The request code is not checked, since this screen sends only code 0.
     */
    @Override
    public final void onSuccess(int totalRequestCode, BaseResp response) {
        ScanCodeReconciliationDetailData responseData = BaseRequestFactory.parseResponse(response, ScanCodeReconciliationDetailData.class);
        if (responseData == null) {
            refreshLayout.setRefreshing(false);
            listView.setEnd(true);
            if (!reloading) {
                // Rolling back keeps page on the last page that loaded, so the next load-more asks
                // for the same page again; e.g. at page 2, load-more asks for page 3, and a null
                // result returns page to 2.
                page--;
            }
            return;
        }

        if (adapter == null) {
            adapter = new ScanCodeDealAdapter(items, this);
            listView.setAdapter(adapter);
        }

        ArrayList<ScanCodeDealStatisticModel> list = responseData.getScanPayStlComa();

        if (list != null) {
            if (list.size() > 0) {
                // A refresh that returns an empty list leaves the old items shown, since clearing
                // happens only when new items arrive.
                if (reloading) {
                    items.clear();
                    items.addAll(list);
                } else {
                    items.addAll(list);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {       //没有更多数据
                if (!reloading) {
                    page--;
                }
            }
        }

        // The merchant number shown comes from the response, not from the mcode extra.
        merchantNoView.setText(responseData.getMerchantNo());

        refreshLayout.setRefreshing(false);
        listView.setEnd(true);
    }

    @Override
    public final void onFailure(int totalRequestCode, String errMsg) {
        ToastUtils.show(this, errMsg);

        refreshLayout.setRefreshing(false);
        listView.setEnd(true);
        if (!reloading) {
            page--;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posstatistics);

        topBarManager.setTitle("交易统计");
        topBarManager.setTitleBarBackground(R.color.white);

        if (getIntent() != null) {
            merchantCode = getIntent().getStringExtra("mcode");
            settlementSum = (ScanPayStlSum) getIntent().getSerializableExtra("acctItem");
        }

        listView = (LoadingMoreListView) findViewById(R.id.lv_data);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);

        dateView = (TextView) findViewById(R.id.tv_date);

        merchantNoView = (TextView) findViewById(R.id.tv_id);

        //加载更多
        listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                reloading = false;
                onConfirm();
            }
        });

        //刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloading = true;
                onConfirm();
            }
        });

        // acctItem must be supplied, because its date is both displayed and used as the query date
        // in every request.
        dateView.setText(settlementSum.getsDate());

        onConfirm();
    }

    final void onConfirm() {

        // 刷新时从第一页开始，加载更多时页码加一
        if (reloading) {
            // E.g. after pages 1 and 2, a refresh sends page 1 again, while a load-more sends page
            // 3.
            page = 1;
        } else {
            page++;
        }

        // The result arrives in onSuccess or onFailure under request code 0.
        BaseRequest request = new ReconciliationRequests().queryScanPayDetail(page, null, null, null, merchantCode, settlementSum.getsDate(), null, null);
        requestManager.sendRequest(0, request);
    }

}
