/*
 * Lists the user's pending party-fee orders and lets each one be paid. Every onResume and every
 * pull-to-refresh sends the query under request code 0. Its result fills a PartyFeeListAdapter and
 * switches between the list and an empty view. The adapter's pay click sends the order under
 * request code 1, and that reply is parsed as PayCardInsuranceInfo and passed to ScanpayActivity.
 * The top-bar text opens the payment detail list, and the image button opens the company list.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.AccountRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.orders.PartyFeeOrderPayRequest;
import com.calmeto.mops.manager.request.orders.PartyFeeOrderRequest;
import com.calmeto.mops.manager.response.cardinsurance.PayCardInsuranceInfo;
import com.calmeto.mops.manager.response.orders.PartyFeeOrderInfo;
import com.calmeto.mops.ui.adapter.PartyFeeListAdapter;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

import java.util.ArrayList;

public class PartyFeeQueryActivity extends BaseActivity {

    ListView listView;

    /**
     * This list is handed to the adapter when the adapter is first created. Results parsed in
     * onSuccess reach the adapter through addItems, not through this field.
     */
    ArrayList<PartyFeeOrderInfo> orders = new ArrayList<>();

    SwipeRefreshLayout refreshLayout;

    AccountRequests requestBuilder;
    /**
     * While this is true, the next successful query clears the adapter before adding rows, so the
     * new result replaces the list instead of being appended. Pull-to-refresh sets it.
     */
    boolean firstLoad = true;
    private PartyFeeListAdapter adapter;

    private View emptyView;

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        refreshLayout.setRefreshing(false);
        if (requestCode == 0) {
            // This local shadows the orders field and holds only the freshly parsed result.
            ArrayList<PartyFeeOrderInfo> orders = BaseRequestFactory.parseResponseList(response, PartyFeeOrderInfo.class);
            if (adapter == null) {
                adapter = new PartyFeeListAdapter(this, this.orders);
                listView.setAdapter(adapter);
            }
            // The pay listener is reassigned on every successful query. It forwards the payment
            // request built by the adapter under code 1, so the else branch below handles the
            // reply.
            adapter.listener = new PartyFeeListAdapter.PayClickListener() {
                @Override
                public void onPayClick(PartyFeeOrderPayRequest orderPayRequest) {
                    requestManager.sendRequest(1, requestBuilder.createRequest("hnOrderPay/doOrder", orderPayRequest));
                }
            };
            // A null parse result changes neither the rows nor the empty view. An empty result
            // switches to the empty view with the no-pending-fee message.
            if (orders != null) {
                if (orders.size() > 0) {
                    if (firstLoad) {
                        adapter.clearItems();
                    }
                    adapter.addItems(orders);
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    showEmpty("未查询到待交费信息");
                }
            }
        } else {
            // Any request code other than 0 is treated as the payment reply. ScanpayActivity is
            // opened with the order info, a type extra of 1002 and request code 4001.
            PayCardInsuranceInfo orderInfo = BaseRequestFactory.parseResponse(response, PayCardInsuranceInfo.class);
            Intent intent = new Intent(PartyFeeQueryActivity.this, ScanpayActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            intent.putExtra("actvity_type", 1002);
            startActivityForResult(intent, 4001);
        }
    }

    /**
     * The empty view and the refresh layout are shown one at a time, and a non-empty query result
     * reverses this.
     */
    private void showEmpty(String msg) {
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_empty)).setText(msg);
    }

    @Override
    public final void onFailure(int requestCode, String msg) {
        refreshLayout.setRefreshing(false);
        // This runs for both the query and the payment request, so the list is hidden in either
        // case.
        showEmpty(msg);
        ToastUtils.show(PartyFeeQueryActivity.this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partyfeequery);

        requestBuilder = new AccountRequests();

        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitle("待交费详情");
        topBarManager.setRightText("交费明细");
        topBarManager.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(PartyFeeQueryDetailsActivity.class, null);
            }
        });
        findViewById(R.id.iv_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(CompanyListActivity.class, null);
            }
        });
        emptyView = findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.lv_data);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstLoad = true;
                onConfirm();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query runs on each resume, including the first one after onCreate, so coming back
        // from another screen reloads the list.
        onConfirm();
    }

    final void onConfirm() {
        PartyFeeOrderRequest orderRequest = new PartyFeeOrderRequest();
        // Product type "01" is the same value CompanyListActivity sends in its company query.
        orderRequest.productType = "01";
        BaseRequest request = requestBuilder.createRequest("hnOrderPay/query", orderRequest);
        requestManager.sendRequest(0, request);
    }
}
