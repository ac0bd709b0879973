/*
 * Shows a pull-to-refresh list of the logged-in user's union member cards and lets a card be
 * activated from it. onCreate sets up the title bar, the refresh gesture and a header view, then
 * calls onConfirm, which sends a VIP permission query under request id 1. onSuccess fills the
 * shared vipInfos list behind VipCardAdapter. A pull-to-refresh posts message 1 to handler, which
 * reruns the same query. The adapter calls back into onCardAction, which sends a vip/active
 * request under id 2 using the member and account numbers kept from the last reply.
 */
package com.calmeto.mops.ui.activitys.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipPermApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.VipAcitveParam;
import com.calmeto.mops.manager.response.card.QueryVipInfo;
import com.calmeto.mops.manager.response.card.QueryVipInfoResponse;
import com.calmeto.mops.ui.adapter.VipCardAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;

import java.util.ArrayList;

public class UnionMemberListActivity extends BaseActivity implements View.OnClickListener, VipCardAdapter.OnCardActionListener {

    private String userId;

    /**
     * Last non-empty parsed reply. onCardAction reads the member and account numbers from it, and
     * it is set only after the empty-reply check in onSuccess.
     */
    private QueryVipInfoResponse response;

    private View headerView;

    private VipCardAdapter adapter;

    /**
     * Set by the pull-to-refresh gesture. While it is true, each successful reply replaces the
     * rows instead of appending to them.
     */
    public boolean refreshing = false;

    /**
     * Request id of the permission query, and also the handler message code that triggers that
     * query.
     */
    private final int refreshAction = 1;

    private final int loadMoreAction = 2;
    private SwipeRefreshLayout refreshLayout;
    public ListView listView;
    /**
     * Backing list handed to VipCardAdapter. It is changed in place and then notifyDataSetChanged
     * is called, so the adapter keeps working on this same object.
     */
    private ArrayList<QueryVipInfo> vipInfos = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_refresh_lsitview);

        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitleColor(R.color.color_36);

        topBarManager.setTitle(R.string.lable_union_member_title);
        topBarManager.setRightIcon(R.mipmap.vip);
        topBarManager.setRightClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                startActivityIfLoggedIn(UnionMemberDetailActivity.class);
            }
        });

        // userId stays null when no one is logged in, and onConfirm then sends the query with that
        // null id.
        if (UserSession.getInstance().isLoggedIn()) {
            userId = UserSession.getInstance().getCurrentUserData().getUserId();
        }

        listView = (ListView) findViewById(R.id.mLoadingMoreListView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public final void onRefresh() {
                //刷新的时候做操作
                //提交刷新命令的时候，做真正的刷新操作
                refreshing = true;
                // The refresh goes through handler with message code 1 instead of calling
                // onConfirm directly.
                handler.sendEmptyMessage(refreshAction);
            }
        });

        // The header is not attached here. onSuccess adds it only when the reply is not flagged as
        // registered, and its image opens the registration screen.
        headerView = View.inflate(this, R.layout.header_member, null);
        headerView.findViewById(R.id.member_register_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                navigateTo(UnionMemberRegisterActivity.class, null);
            }
        });

        // First query when the screen opens. refreshing is still false, so its rows are appended
        // to the empty list.
        onConfirm();
    }

    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Only message code 1 is handled; any other code is ignored.
            if (msg.what == 1) {
                onConfirm();
            }
        }
    };

    /**
     * On a refresh, the old rows and the header are dropped once a non-empty reply arrives.
     * Otherwise the new result would be appended to the old rows and the header added a second time.
     */
    private void onConfirm() {
        VipPermApi api = new VipPermApi();
        // Sent under refreshAction, so a failure of this query only stops the spinner in
        // onFailure.
        requestManager.sendRequest(refreshAction, api.queryVipPermission(userId, false), false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        response = null;
        vipInfos.clear();
        vipInfos = null;
    }

    @Override
    public final void onSuccess(int requestId, BaseResp response) {
        // The spinner is stopped for every successful reply, including empty ones that return just
        // below.
        refreshLayout.setRefreshing(false);

        QueryVipInfoResponse parsed = BaseRequestFactory.parseResponse(response, QueryVipInfoResponse.class);

        // A missing or empty card list leaves the current rows, the header and the stored response
        // untouched.
        if (ObjectUtils.isEmpty(parsed) || ObjectUtils.isEmpty(parsed.getVipInfos()) || parsed.getVipInfos().isEmpty()) {
            return;
        }
        this.response = parsed;

        // Id 2 is the vip/active reply sent from onCardAction. Its list, like a refresh reply,
        // replaces the shown one instead of being appended.
        if (loadMoreAction == requestId || refreshing) {
            listView.removeHeaderView(headerView);
            vipInfos.clear();
        }

        // Example: a first load with 3 cards leaves 3 rows. A refresh returning 2 cards clears the
        // list first and leaves 2 rows, while a plain reply would leave 5.
        vipInfos.addAll(this.response.getVipInfos());

        // The adapter is created once, on the first non-empty reply, and registers this activity
        // as its card-action listener.
        if (adapter == null) {
            adapter = new VipCardAdapter(this, vipInfos);
            adapter.listener = this;
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // An isRegister of "1" sets the global debugMode flag. Any other value clears that flag
        // and shows the registration header.
        if (this.response.getIsRegister().equals("1")) {
            MyApplication.getInstance().debugMode = true;
        } else {
            MyApplication.getInstance().debugMode = false;
            listView.addHeaderView(headerView);
        }
    }

    @Override
    public final void onFailure(int requestId, String errorCodeAndMessage) {
        // Query failures only stop the spinner, with no message. vip/active failures show the
        // error text.
        if (requestId == refreshAction) {
            refreshLayout.setRefreshing(false);
        } else if (requestId == loadMoreAction) {
            ToastUtils.showToast(this, errorCodeAndMessage);
        }
    }


    @Override
    public final void onCardAction(QueryVipInfo vipInfo, String phone) {
        // Without a member id, the user is sent to registration instead of activating the card.
        if (ObjectUtils.isEmpty(response.getMemberId())) {
            navigateTo(UnionMemberRegisterActivity.class, null);
            return;
        }

        String merchantId = vipInfo.getMerchantId();
        String pin = phone;
        // A non-empty phone is replaced by its hex MD5 digest before being sent as pin. An empty
        // phone is passed on unchanged.
        if (!ObjectUtils.isEmpty(pin)) {
            try {
                pin = DigestUtil.hexDigest(pin, "MD5");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        String accountNo = response.getAccountNo();
        String memberId = response.getMemberId();
        String userId = this.userId;
        VipAcitveParam param = new VipAcitveParam();
        param.accountNo = accountNo;
        param.memberId = memberId;
        param.merchantNo = merchantId;
        param.pin = pin;
        param.userId = userId;
        // Sent under id 2, so its success path replaces the shown rows.
        requestManager.sendRequest(2, new VipPermApi().createRequest("vip/active", param));
    }
}
