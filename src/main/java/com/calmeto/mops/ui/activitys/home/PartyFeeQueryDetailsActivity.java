/*
 * Shows the paged history of party-fee payments, ten records per page, with pull-to-refresh and
 * load-more. Refresh, load-more and the retry action on the empty message each set the refreshing
 * flag and post a message to the handler. The handler calls onConfirm, which works out the page
 * number and sends the request. onSuccess replaces or appends rows in the items list that
 * PartyFeeAdapter reads, and onFailure moves the page number back when a later page fails.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.AccountRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.PartyFeeParam;
import com.calmeto.mops.manager.response.PartyFeeBean;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

public class PartyFeeQueryDetailsActivity extends BaseActivity {

    //分页需参数
    public LoadingMoreListView listView;
    /**
     * True means the next request asks for page 1 and its result replaces items. False means it
     * asks for the page after pageIndex and appends the result.
     */
    boolean refreshing = true;
    /**
     * The number of the last page requested, starting at 1 once a request has been sent.
     */
    int pageIndex = 0;

    private AccountRequests requestBuilder;
    /**
     * Used both when sending in onConfirm and to pick out the matching response in onSuccess.
     */
    public int requestCode = 1;

    /**
     * The only message code the handler acts on.
     */
    private final int defaultCode = 1;

    /**
     * 空数据操作显示失败信息
     */
    public boolean errorOnEmpty;
    private PartyFeeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<PartyFeeBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        requestBuilder = new AccountRequests();
        errorOnEmpty = true;
        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitle("交费明细");

        listView = (LoadingMoreListView) findViewById(R.id.mLoadingMoreListView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshing = false;
                // Posting to the handler runs onConfirm later on the main thread rather than
                // inside the list callback.
                handler.sendEmptyMessage(defaultCode);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                refreshing = true;
                handler.sendEmptyMessage(defaultCode);
            }
        });
        onConfirm();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onConfirm uses the current refreshing flag. After a load-more, a resume requests the
        // next page and appends it; otherwise page 1 is fetched again. On first start this follows
        // the call in onCreate, so page 1 is requested twice.
        onConfirm();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == defaultCode) {
                onConfirm();
            }
        }
    };

    /**
     * Example: after a refresh, pageIndex goes to 0 and then 1. A load-more increments it from 1
     * to 2, and if that page fails, onFailure sets it back to 1, so the next load-more asks for
     * page 2 again.
     */
    private void onConfirm() {
        if (refreshing) {
            pageIndex = 0;
        }
        pageIndex++;

        PartyFeeParam param = new PartyFeeParam();
        param.pageNo = pageIndex;
        param.pageSize = 10;
        BaseRequest request = requestBuilder.createRequest("hnOrderPay/orders", param);
        requestManager.sendRequest(requestCode, request);
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        refreshLayout.setRefreshing(false);
        if (requestCode == this.requestCode) {

            // During a refresh, items are cleared first so that the empty check below sees no
            // earlier rows.
            if (refreshing)
                items.clear();

            ArrayList<PartyFeeBean> datas = BaseRequestFactory.parseResponseList(response, PartyFeeBean.class);

            // With no rows held, an empty or null first page notifies any existing adapter, shows
            // the message and stops.
            if (items.isEmpty()) {
                if (ObjectUtils.isEmpty(datas) || datas.isEmpty()) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    showEmpty("暂无数据");
                    return;
                }

            } else { //有之前的数据
                // Reached only for a later page while rows already exist, and setEnd(true) is
                // applied to the list on every such page.
                listView.setEnd(true);
            }

            // On a later page, a null result adds nothing but the adapter is still notified below.
            if (datas != null) {
                items.addAll(datas);
            }

            // The adapter is created once, on the first non-empty result, and is only notified
            // after that, since it reads items directly.
            if (adapter == null) {
                adapter = new PartyFeeAdapter(PartyFeeQueryDetailsActivity.this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onFailure(int requestCode, String msg) {
        refreshLayout.setRefreshing(false);
        // A failed refresh replaces the list with the message and retry action. A failed later
        // page moves pageIndex back and keeps any rows already shown, showing the message only
        // when there are no rows and errorOnEmpty is set.
        if (refreshing) { //刷新
            showEmpty(msg);
        } else {
            pageIndex--;
            if (!items.isEmpty()) { //已经加载了,关闭加载页
                listView.setEnd(true);
            } else if (errorOnEmpty) {
                showEmpty(msg);
            }
        }
    }

    private void showEmpty(String msg) {
        // The retry action reloads from page 1.
        showMessageWithAction(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshing = true;
                handler.sendEmptyMessage(defaultCode);
            }
        });
    }

    public final class PartyFeeAdapter extends BaseListAdapter {


        public PartyFeeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // The adapter reads the activity's items list, so every change to that list must be
            // followed by notifyDataSetChanged.
            return PartyFeeQueryDetailsActivity.this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        private PartyFeeBean getBean(int position) {
            PartyFeeBean bean = PartyFeeQueryDetailsActivity.this.items.get(position);
            return bean;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public final int getLayoutId() {
            return R.layout.item_partyfee_detail;
        }

        @Override
        public final View bindView(int position, View convertView,
                                ViewHolder holder) {
            PartyFeeBean bean = getBean(position);
            //设置不同信息
            TextView tv_id = (TextView) holder.findView(R.id.tv_id);
            tv_id.setText(bean.mchntOrderNo);

            TextView tv_time = (TextView) holder.findView(R.id.tv_time);
            tv_time.setText(DateUtil.formatDateTime(bean.getTxnTime()));

            TextView tv_item = (TextView) holder.findView(R.id.tv_item);
            tv_item.setText(bean.productName);

            TextView tv_status = (TextView) holder.findView(R.id.tv_status);
            tv_status.setText(bean.getStatus());

            TextView tv_money = (TextView) holder.findView(R.id.tv_money);
            // The amount is shown with 元 appended and no further formatting here.
            tv_money.setText(bean.getOrderTotalAmount() + "元");

            return convertView;
        }

    }

}
