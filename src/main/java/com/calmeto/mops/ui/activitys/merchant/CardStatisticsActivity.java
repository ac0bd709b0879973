/*
 * Shows a paged list of per-issuing-bank transaction statistics for one merchant and settlement
 * date, both taken from the launching intent. Pull-to-refresh and the list's load-more both set
 * the shared refreshing flag and then call onConfirm, which picks the page number and sends the
 * detail query. The reply arrives in onSuccess or onFailure. Both read the same flag to decide
 * whether to replace or append rows and whether to roll the page number back, then stop both
 * loading indicators.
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
import com.calmeto.mops.manager.response.comprehensive.CardStatisticsModel;
import com.calmeto.mops.manager.response.recon.AcctItem;
import com.calmeto.mops.manager.response.recon.ReconciliationDetailData;
import com.calmeto.mops.ui.adapter.CardStatisticsAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

public class CardStatisticsActivity extends BaseActivity {

    private String merchantCode;


    private CardStatisticsAdapter adapter;
    LoadingMoreListView listView;
    SwipeRefreshLayout refreshLayout;

    private TextView dateView;
    private TextView merchantNoView;
    private AcctItem acctItem;
    /**
     * true：刷新；false：加载更多
     */
    boolean refreshing = true;
    /**
     * Last page requested. It is set to 1 on refresh, advanced by one before each load-more, and
     * stepped back when that load-more fails or returns no rows.
     */
    private int page;


    /**
     * Only the first backing list handed to the adapter; later pages are passed to the adapter's
     * clearItems and addItems rather than assigned here.
     */
    ArrayList<CardStatisticsModel> statisticsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardstatistics);
        topBarManager.setTitle("发卡行统计");
        topBarManager.setTitleBarBackground(R.color.white);

        if (getIntent() != null) {
            merchantCode = getIntent().getStringExtra("mcode");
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
                    listView.setEnd(true);
                    return;
                }
                refreshing = false;
                onConfirm();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                onConfirm();
            }
        });
        listView.setDividerHeight(1);
        // The acctItem extra must be present, because its date labels the screen here and is the
        // date filter of every request built in onConfirm.
        dateView.setText(acctItem.getS_date() );
        // The first load runs as a refresh because refreshing starts true, so it requests page 1.
        onConfirm();
    }


    final void onConfirm() {
        if (refreshing) {
            page = 1;
        } else {
            page = page + 1;
        }
        // Apart from page, merchantCode and the account item's date, every argument is a fixed
        // literal, so refresh and load-more differ only in the page sent.
        BaseRequest req = new ReconciliationRequests().queryReconciliationDetail(page, 0, "0", 2, merchantCode, acctItem.getS_date(), null, null);
        // Request code 0 is not checked by onSuccess or onFailure, which treat every reply as the
        // reply to this query.
        requestManager.sendRequest(0, req);
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp result) {
        //  得到请求响应数据
        ReconciliationDetailData respData = BaseRequestFactory.parseResponse(result, ReconciliationDetailData.class);

        if (adapter == null) {
            adapter = new CardStatisticsAdapter(this, statisticsList);
            listView.setAdapter(adapter);
        }

        // This local list, the page just received, shadows the field of the same name.
        ArrayList<CardStatisticsModel> statisticsList = respData.getTxnBankItemList();
        if (refreshing) {
            adapter.clearItems();
        }
        if (statisticsList != null) {
            // 有数据
            if (statisticsList.size() > 0) {
                // 刷新状态，清空列表数据
                if (refreshing) {
                    adapter.clearItems();
                    adapter.addItems(statisticsList);
                }
                // 加载更多状态，追加数据
                else {
                    adapter.addItems(statisticsList);
                }
            } else {
                // An empty load-more page undoes the advance made in onConfirm. From page 2,
                // load-more asks for 3, gets no rows, and page returns to 2, so the next load-more
                // asks for 3 again.
                if (!refreshing) {
                    page--;
                }
            }
        }
        merchantNoView.setText(respData.getMerchantNo());
        refreshLayout.setRefreshing(false);
        listView.setEnd(true);
    }

    @Override
    public final void onFailure(int requestCode, String errorMsg) {

        ToastUtils.show(this, errorMsg);
        refreshLayout.setRefreshing(false);
        listView.setEnd(true);
        if (!refreshing) {
            page--;
        }
    }
}
