/*
 * Shows a paged list of either comprehensive-service records or error-transaction records, chosen
 * once from the "type" intent extra stored in queryType. Every load goes through the handler's
 * message 1. The search dialog, pull-to-refresh, load-more and the retry actions all post it, and
 * the handler calls the query builder that matches queryType. Each builder sets pageNo from the
 * shared refreshing flag and sends its request under its own request code. onSuccess and onFailure
 * read the same flag to decide whether to replace or append the list, and they roll pageNo back
 * when a load-more brings nothing or fails.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.ComprehensiveServiceRequests;
import com.calmeto.mops.manager.model.ComprehensiveServiceQueryModel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.comprehensive.ComprehensiveServiceQueryParam;
import com.calmeto.mops.manager.request.mpos.ErrorhandlingQueryParam;
import com.calmeto.mops.manager.response.comprehensive.ComprehensiveServiceQueryData;
import com.calmeto.mops.manager.response.comprehensive.ComprehensiveServiceQueryDetail;
import com.calmeto.mops.manager.response.mpos.ErrorHandlingQuery;
import com.calmeto.mops.manager.response.mpos.ErrorHandlingQueryListItem;
import com.calmeto.mops.ui.activitys.merchant.error.handling.ErrorHandlingDetailActivity;
import com.calmeto.mops.ui.adapter.ComprehensiveServiceAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.LoadingMoreListView;
import com.calmeto.mops.widget.address.ComprehensiveQueryDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 差错交易检索   综合服务检索
 */

public class ComprehensiveServiceQueryActivity extends BaseActivity {

    /**
     * Reset target for pageNo. With refreshing true the builders set pageNo back to this value,
     * and a load-more increments first, so after a refresh has loaded page 1 the next load-more
     * asks for page 2.
     */
    private final int initialPage = 1;// 列表分页展示时，用于区分是初始状态还是下拉刷新的状态,初始化状态重置为1，下拉刷新置为1，列表展示页数+1

    LoadingMoreListView listView;

    SwipeRefreshLayout refreshLayout;

    /**
     * 1：差错交易，0 ： 综合服务
     */
    int queryType;

    /**
     * Sent as infoType in service queries and as errorType in error queries; it stays empty until
     * the search dialog supplies a service type.
     */
    String infoType = "";

    /**
     * Last parsed service response, kept so item clicks can pass its merchant name; it is null
     * before the first service response.
     */
    ComprehensiveServiceQueryData queryData;

    /**
     * Last parsed error response, kept so item clicks can pass its merchant number and name; it is
     * null before the first error response.
     */
    ErrorHandlingQuery errorQueryData;

    /**
     * The date range and partyId are set only by the search dialog, so a pull-to-refresh before
     * any search sends them as null.
     */
    String beginDate;

    String endDate;

    /**
     * True means the next response replaces the list from page 1, and false means it appends the
     * next page. onSuccess and onFailure read whatever value it holds when the response comes
     * back.
     */
    public boolean refreshing = false;

    /**
     * Page last requested. The builders move it forward or reset it, and an empty or failed
     * load-more moves it back by one.
     */
    int pageNo = initialPage;

    String partyId;

    /**
     * 综合服务查询 的请求requestCode 为：1
     *
     * 差错交易查询 的请求requestCode为：2
     */
    public int queryRequestCode = 1;
    /**
     * These codes let onSuccess tell the two response types apart; any code other than
     * queryRequestCode is parsed as an error-handling response.
     */
    public int errorRequestCode = 2;

    private String userId;

    private ComprehensiveServiceAdapter adapter;

    /**
     * The adapter is built on models, while details and errorItems hold the raw response rows in
     * adapter row order, so a clicked position can index them.
     */
    ArrayList<ComprehensiveServiceQueryModel> models = new ArrayList<>();
    ArrayList<ComprehensiveServiceQueryDetail> details = new ArrayList<>();

    ArrayList<ErrorHandlingQueryListItem> errorItems = new ArrayList<>();

    /**
     * 网络请求在Handler内进行处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 triggers a load. The refresh layout is made visible once the matching
            // query has been sent.
            switch (msg.what) {
            case 1:
                if (queryType == 0) {

                    /** 综合服务查询 **/
                    createRequestForComprehensiveServiceQuery();

                } else {

                    /** 查错交易查询 **/
                    createRequestForErrorQuery();

                }
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    };

    ComprehensiveServiceRequests requestBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprehensiveservicequery);

        if (getIntent() != null) {
            // Defaults to 0, the service query, when the extra is missing. The value also picks
            // the title, the request, the response parsing and the detail screen.
            queryType = getIntent().getIntExtra("type", 0);
        }

        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setRightIcon(R.mipmap.ic_search);
        topBarManager.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ComprehensiveQueryDialog popWindow = new ComprehensiveQueryDialog(ComprehensiveServiceQueryActivity.this, beginDate, endDate, queryType);

                popWindow.showAsDropDown(findViewById(R.id.divider));

                // A new search always restarts from page 1: refreshing is set so the builder
                // resets pageNo and onSuccess replaces the list.
                popWindow.listener = new ComprehensiveQueryDialog.QueryListener() {
                    @Override
                    public void onQuery(String startTime, String endTime, String serviceType, String memberCode) {
                        beginDate = startTime;
                        pageNo = 1;
                        endDate = endTime;
                        partyId = memberCode;
                        refreshing = true;
                        infoType = serviceType;

                        handler.sendEmptyMessage(1);
                    }
                };

            }
        });

        requestBuilder = new ComprehensiveServiceRequests();

        // Sent as userName in both query types.
        userId = UserSession.getInstance().getUserName();

        if (queryType == 0)
            topBarManager.setTitle("综合服务检索");
        else
            topBarManager.setTitle("差错交易检索");

        topBarManager.setTitleBarBackground(R.color.white);

        listView = (LoadingMoreListView) findViewById(R.id.lv_data);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Pull-to-refresh keeps the current filters and reloads from page 1.
                refreshing = true;
                handler.sendEmptyMessage(1);

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (queryType == 0) {

                    // The size check skips clicks while no rows are loaded. With rows present,
                    // position indexes details directly, so details must stay aligned with the
                    // adapter rows.
                    if (details.size() > 0) {
                        Intent intent = new Intent(ComprehensiveServiceQueryActivity.this, ComprehensiveServiceDetailActivity.class);
                        intent.putExtra("mcode", partyId);
                        intent.putExtra("name", queryData == null ? null : queryData.getMerchantName());
                        intent.putExtra("detail", details.get(position));
                        startActivity(intent);
                    }

                } else {

                    if (errorItems.size() > 0) {
                        ErrorHandlingQueryListItem item = errorItems.get(position);
                        Intent i = new Intent(ComprehensiveServiceQueryActivity.this, ErrorHandlingDetailActivity.class);
                        i.putExtra("item", item);
                        // Merchant number and name come from the latest error response and are
                        // null before one has been parsed.
                        i.putExtra("memberNo", errorQueryData == null ? null : errorQueryData.getMerchantNo());
                        i.putExtra("memberName", errorQueryData == null ? null : errorQueryData.getMerchantName());
                        startActivity(i);
                    }
                }
            }
        });

        listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more appends: the builder increments pageNo, for example from 1 to 2.
                refreshing = false;
                handler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * Sets pageNo according to refreshing, then sends a service query for ten rows per page under
     * queryRequestCode.
     */
    void createRequestForComprehensiveServiceQuery() {
        if (refreshing) {
            pageNo = initialPage;
        } else {
            pageNo++;
        }

        ComprehensiveServiceQueryParam param = new ComprehensiveServiceQueryParam();
        param.setBeginDate(beginDate);
        param.setCurPageNo(pageNo);
        param.setEndDate(endDate);
        param.setInfoType(infoType);
        param.setPartyId(partyId);
        param.setPageSize(10);
        param.setUserName(userId);
        BaseRequest request = requestBuilder.createRequest("maintain/query", param);
        requestManager.sendRequest(queryRequestCode, request);
    }

    /**
     * Uses the same paging as the service builder but sends an error-handling query under
     * errorRequestCode; infoType travels as errorType here.
     */
    void createRequestForErrorQuery() {

        if (refreshing) {
            pageNo = initialPage;
        } else {
            pageNo++;
        }

        ErrorhandlingQueryParam param = new ErrorhandlingQueryParam();
        param.errorType = infoType;
        param.beginDate = beginDate;
        param.endDate = endDate;
        param.userName = userId;
        param.partyId = partyId; // 查询当前商户的查错交易单
        param.curPageNo = pageNo;
        param.pageSize = 10;

        BaseRequest req = requestBuilder.createRequest("errorHandle/query", param);
        requestManager.sendRequest(errorRequestCode, req);
    }

    @Override
    public void onSuccess(int requestCode, BaseResp resp) {

        // Both loading indicators stop on every response, whatever it contains.
        refreshLayout.setRefreshing(false);
        listView.setEnd(true);

        if (requestCode == queryRequestCode) {

            queryData = BaseRequestFactory.parseResponse(resp, ComprehensiveServiceQueryData.class);

            // The adapter is created on the first response and reused after that.
            if (adapter == null) {
                adapter = new ComprehensiveServiceAdapter(this, models, queryType);

                listView.setAdapter(adapter);
            }

            // A null response, a null list or an empty list all count as no data.
            if (ObjectUtils.isEmpty(queryData) || ObjectUtils.isEmpty(queryData.getRespList()) || queryData.getRespList().isEmpty()) {
                // On a refresh, the adapter rows and details are emptied and a retry action is
                // shown; the retry posts message 1 with refreshing unchanged, so it reloads page
                // 1.
                if (refreshing) {
                    adapter.clearItems();
                    details.clear();
                    showMessageWithAction("暂无数据", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.sendEmptyMessage(1);

                        }
                    });
                }
                // An empty load-more undoes the increment. If page 3 was requested and came back
                // empty, pageNo returns to 2, so the next load-more asks for page 3 again.
                if (!refreshing) {
                    pageNo--;
                }
            } else {
                // 成功解析同时显示listView

                List<ComprehensiveServiceQueryDetail> respList = queryData.getRespList();

                List<ComprehensiveServiceQueryModel> adapterData = new ArrayList<>();

                // Each response row becomes one adapter row holding the type text, the formatted
                // creation time and the status text.
                for (ComprehensiveServiceQueryDetail detail : respList) {

                    ComprehensiveServiceQueryModel model = new ComprehensiveServiceQueryModel();
                    model.setService_type(detail.getInfoTypeMessage());
                    model.setApply_time(DateUtil.formatDate(DateUtil.DATE_FORMAT, detail.getCreateTime()));
                    model.setStatus(detail.getStatusMessage());

                    adapterData.add(model);
                }

                // details is replaced or extended in the same way as the adapter, so row positions
                // keep matching.
                if (refreshing) {
                    adapter.clearItems();
                    adapter.addItems(adapterData);
                    details.clear();
                    details.addAll(respList);
                } else {
                    adapter.addItems(adapterData);
                    // details数组 用于点击查看详情实用
                    details.addAll(respList);
                }
            }

        } else {

            errorQueryData = BaseRequestFactory.parseResponse(resp, ErrorHandlingQuery.class);

            if (adapter == null) {
                adapter = new ComprehensiveServiceAdapter(this, models, queryType);

                listView.setAdapter(adapter);
            }

            // Applies the same empty-data rule and page rollback as the service branch, this time
            // to errorItems.
            if (ObjectUtils.isEmpty(errorQueryData) || ObjectUtils.isEmpty(errorQueryData.getRespList()) || errorQueryData.getRespList().isEmpty()) {
                if (refreshing) {
                    adapter.clearItems();
                    errorItems.clear();
                    showMessageWithAction("暂无数据", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
                if (!refreshing) {
                    pageNo--;
                }
            } else {

                // 成功解析同时显示listView
                List<ErrorHandlingQueryListItem> respList = errorQueryData.getRespList();

                showErrorItems(respList);

            }
        }
    }

    /**
     * 根据错误查询的返回数据展示数据
     * 
     * @param respList
     */
    private void showErrorItems(List<ErrorHandlingQueryListItem> respList) {

        // Converts error rows the same way the service branch does, then replaces or appends both
        // the adapter rows and errorItems, so click positions keep pointing at the matching raw
        // item.
        List<ComprehensiveServiceQueryModel> adapterData = new ArrayList<>();

        for (ErrorHandlingQueryListItem item : respList) {

            ComprehensiveServiceQueryModel model = new ComprehensiveServiceQueryModel();
            model.setService_type(item.getErrorTypeMessage());
            model.setApply_time(DateUtil.formatDate(DateUtil.DATE_FORMAT, item.getCreateTime()));
            model.setStatus(item.getStatusMessage());

            adapterData.add(model);
        }

        if (refreshing) {
            adapter.clearItems();
            adapter.addItems(adapterData);
            errorItems.clear();
            errorItems.addAll(respList); // 用于数据点击的检索
        } else {
            adapter.addItems(adapterData);
            // 用于点击检索使用，不区分是否为初始化
            errorItems.addAll(respList);
        }

    }

    @Override
    public void onFailure(int requestCode, String message) {
        refreshLayout.setRefreshing(false);
        listView.setEnd(true);

        // The message is shown as a toast in every case. A failed refresh also gets a retry
        // action, while a failed load-more moves pageNo back by one so the same page is requested
        // next time.
        ToastUtils.show(this, message);
        // 根据点击调用的是下拉刷新还是上拉加载进行处理
        if (refreshing) {
            showMessageWithAction(message, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(1);
                }
            });
        } else {
            pageNo--;
        }
    }
}
