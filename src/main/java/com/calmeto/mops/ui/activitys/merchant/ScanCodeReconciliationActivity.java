/*
 * Shows scan-code payment reconciliation for a chosen date range and party. By default it is a
 * paged list of settlement summaries under a header of account totals. When a search value is
 * given it becomes a paged list of transaction details. onCreate wires the list, header and
 * gestures, then loads the first summary page. loadData builds the request for the current page
 * and records its kind in requestType, and onSuccess and onFailure fill the list or roll the page
 * back. The fields isRefresh, pageNo and requestType are shared: a refresh or new search restarts
 * at page 1 with emptied lists, while load-more moves on one page.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.ReconciliationRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.ReconciliationTotalParam;
import com.calmeto.mops.manager.response.comprehensive.ScanCodeDealStatisticModel;
import com.calmeto.mops.manager.response.recon.ScanCodeReconciliationData;
import com.calmeto.mops.manager.response.recon.ScanCodeReconciliationDetailData;
import com.calmeto.mops.manager.response.recon.ScanPayStlSum;
import com.calmeto.mops.ui.adapter.ScanCodeDealAdapter;
import com.calmeto.mops.ui.adapter.ScanSummaryAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.LoadingMoreListView;
import com.calmeto.mops.widget.address.ReconciliationQueryDialog;

import java.util.ArrayList;

public class ScanCodeReconciliationActivity extends BaseActivity {

    /**
     * Handed to the summary adapter when onCreate creates it; rows are later added and removed
     * through that adapter's appendItems and clear.
     */
    ArrayList<ScanPayStlSum> summaryList = new ArrayList<ScanPayStlSum>();
    ArrayList<ScanCodeDealStatisticModel> detailList = new ArrayList<ScanCodeDealStatisticModel>();
    LoadingMoreListView listView;
    SwipeRefreshLayout refreshLayout;
    private ScanSummaryAdapter summaryAdapter;
    private ScanCodeDealAdapter detailAdapter;
    private View headerView;

    /**
     * Request codes given to requestManager.sendRequest and handed back as "type" in onSuccess and
     * onFailure.
     */
    public int totalType = 1;
    public int detailType = 2;

    /**
     * Page most recently asked for. loadData sets it to 1 on refresh and adds one on load-more,
     * and the callbacks step it back when a later page comes back empty or fails.
     */
    public int pageNo = 0;

    /**
     * Kind of list now on screen, set by loadData; refresh and load-more repeat this kind. It
     * starts from totalType's initial value of 1.
     */
    int requestType = totalType;

    /**
     * True when the next response replaces the list (first load, pull-to-refresh, new search);
     * false when it is appended as a further page.
     */
    public boolean isRefresh = true;
    /**
     * Criteria from the search dialog; they stay null until the first search is submitted, so the
     * first summary request carries no dates or party.
     */
    private String beginDate, endDate, partyId;

    private TextView merchantIdText, accountNameText, bankNameText, accountNoText, amountText,
            countText, sumText, feeText;
    private String currentUserKey;


    @Override
    public final void onSuccess(int type, BaseResp response) {
        refreshLayout.setRefreshing(false);
        if (type == totalType) {
            ScanCodeReconciliationData scanCodeReconciliationData = BaseRequestFactory
                    .parseResponse(response, ScanCodeReconciliationData.class);
            if (scanCodeReconciliationData != null) {
                ArrayList<ScanPayStlSum> sumlist = scanCodeReconciliationData.getScanPayStlSum();

                // Header totals are written only when the summary page has rows; an empty page
                // leaves the earlier header text in place.
                if (sumlist != null && sumlist.size() > 0) {
                    merchantIdText.setText("" + scanCodeReconciliationData.getMerchantNo());
                    accountNameText.setText("" + scanCodeReconciliationData.getAccountName());
                    bankNameText.setText("" + scanCodeReconciliationData.getBankName());
                    accountNoText.setText("" + scanCodeReconciliationData.getAccountNo());
                    amountText.setText("" + scanCodeReconciliationData.getAllStlAmt());
                    countText.setText("" + scanCodeReconciliationData.getAllTxnCount());
                    sumText.setText("" + scanCodeReconciliationData.getAllTxnAmt());
                    feeText.setText("" + scanCodeReconciliationData.getAllDiscountAmt());
                    listView.setVisibility(View.VISIBLE);
                    // Rows are appended; on refresh loadData has already cleared the adapter, so
                    // the list then holds just this page.
                    summaryAdapter.appendItems(sumlist);
                    if (isRefresh) {
                        // Setting the adapter again on refresh also replaces a detail adapter that
                        // a previous search may have left on the list.
                        listView.setAdapter(summaryAdapter);
                    }
                } else {
                    if (isRefresh) {
                        showEmptyMessage(requestType, "数据为空");
                        onConfirm();
                    } else {
                        --pageNo;
                        listView.setVisibility(View.VISIBLE);
                    }
                }
                refreshLayout.setRefreshing(false);
                listView.setEnd(true);

            } else {
                showEmptyMessage(requestType, "数据为空");
                onConfirm();

            }
        } else if (type == detailType) {

            ScanCodeReconciliationDetailData scanCodeReconciliationDetailData = BaseRequestFactory
                    .parseResponse(response, ScanCodeReconciliationDetailData.class);

            if (scanCodeReconciliationDetailData != null) {
                ArrayList<ScanCodeDealStatisticModel> scanCodeDealStatisticModels = scanCodeReconciliationDetailData
                        .getScanPayStlComa();

                if (scanCodeDealStatisticModels.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    // The detail adapter wraps detailList itself. Appending here and notifying
                    // the adapter shows all pages loaded so far. loadData empties detailList on
                    // refresh.
                    detailList.addAll(scanCodeDealStatisticModels);
                    // The detail adapter is only created on demand
                    if (detailAdapter == null) {
                        detailAdapter = new ScanCodeDealAdapter(detailList, this);
                    }
                    if (isRefresh) {
                        // On refresh the detail adapter takes the list's place, replacing the
                        // summary adapter; later pages only need a notify because detailList
                        // already holds them.
                        listView.setAdapter(detailAdapter);
                    } else {
                        detailAdapter.notifyDataSetChanged();
                    }
                    listView.setEnd(true);
                } else if (isRefresh) {
                    showEmptyMessage(requestType, "数据为空");
                    onConfirm();
                } else {
                    --pageNo;
                    listView.setVisibility(View.VISIBLE);
                    listView.setEnd(true);
                }

            } else {
                showEmptyMessage(requestType, "数据为空");
                onConfirm();
            }
        }


    }

    /**
     * The action reruns loadData with the same request code, using whatever isRefresh holds when
     * the user taps it.
     */
    private void showEmptyMessage(final int type, String message) {
        showMessageWithAction(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(type);
            }
        });
    }


    @Override
    public final void onFailure(int type, String errorMessage) {
        refreshLayout.setRefreshing(false);
        listView.setEnd(true);
        ToastUtils.show(this, errorMessage);

        if (isRefresh) {
            showEmptyMessage(type, errorMessage);
        } else {
            --pageNo;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconcliation);

        topBarManager.setTitle("扫码对账");
        topBarManager.setTitleBarBackground(R.color.white);


        topBarManager.setRightIcon(R.mipmap.ic_search);
        // The search icon opens the query dialog, and submitting it starts a new search.
        topBarManager.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        currentUserKey = UserSession.getInstance().getUserName();


        listView = (LoadingMoreListView) findViewById(R.id.lv_data);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);
        // The header with the account and total views is added before any adapter is set, which
        // older Android versions require of ListView.
        headerView = View.inflate(this, R.layout.view_reconciliatinheader, null);
        listView.addHeaderView(headerView);

        // At creation requestType still holds totalType, so the summary adapter is attached first,
        // built while partyId is still null.
        if (requestType == totalType) {
            if (summaryAdapter == null) {
                summaryAdapter = new ScanSummaryAdapter(this, summaryList, partyId);
                listView.setAdapter(summaryAdapter);
            }
        } else {
            if (detailAdapter == null) {
                detailAdapter = new ScanCodeDealAdapter(detailList, this);
                listView.setAdapter(detailAdapter);
            }
        }

        merchantIdText = (TextView) headerView.findViewById(R.id.tv_id);
        accountNameText = (TextView) headerView.findViewById(R.id.tv_name);
        bankNameText = (TextView) headerView.findViewById(R.id.tv_bank);
        accountNoText = (TextView) headerView.findViewById(R.id.tv_accountno);
        amountText = (TextView) headerView.findViewById(R.id.tv_amount);
        countText = (TextView) headerView.findViewById(R.id.tv_bishu);
        sumText = (TextView) headerView.findViewById(R.id.tv_sum);
        feeText = (TextView) headerView.findViewById(R.id.tv_fee);


        // Load-more fetches the next page of whichever kind is on screen.
        listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                isRefresh = false;
                loadData(requestType);

            }
        });

        // Pull-to-refresh reloads the current kind from page 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                loadData(requestType);
            }
        });

        loadData(totalType);
    }

    /**
     * Search value and its type from the dialog; queryType picks which argument of
     * queryScanPayDetail carries the value.
     */
    private String queryValue;
    private int queryType;

    /**
     * Moves pageNo, builds the request for the given kind and sends it with that kind as request
     * code, so the callbacks can tell the responses apart. On refresh both lists are emptied
     * first, so old rows vanish before the response arrives.
     */
    public final void loadData(int type) {
        if (isRefresh) {
            if (summaryAdapter != null) {
                summaryAdapter.clear();
            }
            if (detailList.size() > 0) {
                detailList.clear();
                if (detailAdapter != null) {
                    detailAdapter.notifyDataSetChanged();
                }
            }
            pageNo = 1;
        } else {
            pageNo++;
        }

        BaseRequest req;
        if (type == totalType) {

            ReconciliationRequests requests = new ReconciliationRequests();
            ReconciliationTotalParam param = new ReconciliationTotalParam();
            param.curPageNo = pageNo;
            param.beginDate = beginDate;
            param.endDate = endDate;
            // Summary pages are requested ten entries at a time.
            param.pageSize = 10;
            param.partyId = partyId;
            req = requests.createRequest("scanPayStl/queryTotal", param);
            requestType = totalType;
            // The summary adapter is given the party of the query being sent.
            summaryAdapter.partyId = partyId;
        } else {
            // queryType 1 puts the value in the second argument, 2 in the third, and any other
            // type in the fourth, with the other two null. Example: type 2 and value V send (page,
            // null, V, null, party, null, begin, end).
            if (queryType == 1) {
                req = new ReconciliationRequests().queryScanPayDetail(
                        pageNo, queryValue, null, null,
                        partyId, null, beginDate, endDate);
            } else if (queryType == 2) {
                req = new ReconciliationRequests()
                        .queryScanPayDetail(pageNo, null, queryValue,
                                null, partyId, null, beginDate,
                                endDate);

            } else {
                req = new ReconciliationRequests().queryScanPayDetail(
                        pageNo, null, null, queryValue, partyId, null,
                        beginDate, endDate);

            }

            requestType = detailType;

        }
        requestManager.sendRequest(type, req);
    }

    /**
     * Opens the search dialog below the divider, prefilled with the current dates and search
     * value.
     */
    private void onConfirm() {
        ReconciliationQueryDialog dialog = new ReconciliationQueryDialog(this,
                beginDate, endDate, queryValue, "scancode");
        dialog.showAsDropDown(findViewById(R.id.divider));

        dialog.listener = new ReconciliationQueryDialog.OnQuerySubmitListener() {

            @Override
            public void onSearch(String beginDate, String endDate, String partyId, String queryValue,
                                 int type) {
                // A submitted search stores all criteria and resets to page 1 as a refresh before
                // loading.
                ScanCodeReconciliationActivity.this.beginDate = beginDate;
                pageNo = 1;
                ScanCodeReconciliationActivity.this.endDate = endDate;
                ScanCodeReconciliationActivity.this.partyId = partyId;
                isRefresh = true;
                ScanCodeReconciliationActivity.this.queryValue = queryValue;
                ScanCodeReconciliationActivity.this.queryType = type;
                // An empty search value asks for summaries; any value switches to the detail list.
                if (ObjectUtils.isEmpty(queryValue)) {
                    loadData(totalType);
                } else {
                    loadData(detailType);
                }
            }
        };
    }


}
