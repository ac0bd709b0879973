/*
 * Shows a paged list of transaction statistics for one reconciliation date and merchant code, both
 * taken from the Intent. onCreate reads the extras and wires pull-to-refresh and load-more so that
 * each sets isRefresh and calls onConfirm, then sends the first request. onConfirm picks the page
 * from isRefresh and sends one request. onSuccess or onFailure later reads the same flag to decide
 * whether to replace or append rows, and whether to roll the page back. The page counter and the
 * flag are therefore shared between the listener that started a request and the callback that
 * handles its reply.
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
import com.calmeto.mops.manager.response.comprehensive.DealStatisticModel;
import com.calmeto.mops.manager.response.recon.AcctItem;
import com.calmeto.mops.manager.response.recon.ReconciliationDetailData;
import com.calmeto.mops.ui.adapter.DealStatisticAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

public class DealStatisticsActivity extends BaseActivity {

    LoadingMoreListView listView;
    SwipeRefreshLayout refreshLayout;

    private TextView dateView;
    private TextView merchantNoView;

    private AcctItem acctItem;

    ArrayList<DealStatisticModel> statisticList = new ArrayList<DealStatisticModel>();
    private DealStatisticAdapter adapter;

    /**
     * Starts at 0, but the first onConfirm sets it to 1 because isRefresh starts true. For
     * example, a refresh gives page 1, a load-more gives 2, and an empty reply to that load-more
     * puts it back to 1.
     */
    private int page = 0;
    private String mcode;

    /**
     * True at start, so the request sent from onCreate counts as a refresh of page 1.
     */
    boolean isRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posstatistics);
        topBarManager.setTitle("交易统计");
        topBarManager.setTitleColor(R.color.white);
        if (getIntent() != null) {

            mcode = getIntent().getStringExtra("mcode");
            // The caller must supply this extra, because its date is read without a check further
            // down in onCreate and again in every onConfirm.
            acctItem = (AcctItem) getIntent().getSerializableExtra("acctItem");
        }

        listView = (LoadingMoreListView) findViewById(R.id.lv_data);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);
        dateView = (TextView) findViewById(R.id.tv_date);
        merchantNoView = (TextView) findViewById(R.id.tv_id);

        listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more while a refresh is still pending would change the flag that the
                // refresh reply is read with, so it is skipped until the refresh ends.
                if (refreshLayout.isRefreshing()) {
                    // Ends the load-more attempt the same way each reply does, so the list can
                    // trigger load-more again later.
                    listView.setEnd(true);
                    return;
                }
                isRefresh = false;
                onConfirm();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                onConfirm();
            }
        });
        // The same date is sent with every request in onConfirm, so the header always matches the
        // rows shown.
        dateView.setText(acctItem.getS_date());
        onConfirm();
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        ReconciliationDetailData reconciliationDetailData = BaseRequestFactory.parseResponse(response, ReconciliationDetailData.class);
        // The adapter is built on the first reply and bound to statisticList. Later replies only
        // change that list and call notifyDataSetChanged.
        if (adapter == null) {
            adapter = new DealStatisticAdapter(statisticList, this);
            listView.setAdapter(adapter);
        }
        ArrayList<DealStatisticModel> newsModelList = reconciliationDetailData.getTxnItemList();
        if (newsModelList != null) {
            if (newsModelList.size() > 0) {
                // A refresh replaces every row and a load-more appends. With 20 rows shown and 10
                // new rows, a refresh leaves 10 rows and a load-more leaves 30. An empty or null
                // list leaves the rows unchanged.
                if (isRefresh) {
                    statisticList.clear();
                    statisticList.addAll(newsModelList);
                } else {
                    statisticList.addAll(newsModelList);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty load-more page undoes the increment from onConfirm. If page 3 comes
                // back empty, page returns to 2, and the next load-more asks for 3 again.
                if (!isRefresh)
                    --page;
            }
        }

        // The merchant number is set from every reply, including one with no rows.
        merchantNoView.setText(reconciliationDetailData.getMerchantNo());
        // Both loading indicators are stopped after every successful reply, whether or not rows
        // came back.
        refreshLayout.setRefreshing(false);
        listView.setEnd(true);

    }

    @Override
    public final void onFailure(int requestCode, String error) {
        ToastUtils.show(DealStatisticsActivity.this, error);
        refreshLayout.setRefreshing(false);
        listView.setEnd(true);
        // Only a load-more needs the rollback, because the next refresh resets page to 1 anyway.
        if (!isRefresh)
            --page;
    }

    final void onConfirm() {
        if (isRefresh) {
            page = 1;
        } else {
            ++page;
        }
        // Only page, mcode and the account date change between calls. The other arguments are
        // fixed.
        BaseRequest request = new ReconciliationRequests().queryReconciliationDetail(page, 0, "0", 0, mcode, acctItem.getS_date(), null, null);
        // Every request uses code 0, and the callbacks ignore requestCode.
        requestManager.sendRequest(0, request);
    }

}
