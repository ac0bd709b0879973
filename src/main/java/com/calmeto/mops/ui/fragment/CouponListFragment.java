/*
 * Shows the current user's coupons as a paged list filtered by usage status, with pull-to-refresh
 * and load-more. Both gestures and the lifecycle callbacks post a message to the handler, which
 * builds a ticket query for the next page and sends it through requestManager. The reply comes
 * back in onResponse or onError, which append to the shared tickets list that CouponAdapter reads
 * directly. A refresh resets pageNo and clears the list, while load-more only advances the page.
 */
package com.calmeto.mops.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipPermApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.coupon.CouponParam;
import com.calmeto.mops.manager.request.user.QueryUserTicket;
import com.calmeto.mops.manager.response.TicketResult;
import com.calmeto.mops.ui.activitys.account.coupon.CouponDetailActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

public final class CouponListFragment extends BaseFragment {
    /**
     * What code of the handler message that triggers a page load; the listeners send the literal
     * 1, which equals it.
     */
    private final int loadMessage = 1;
    public int requestCode = 1;
    public int type;//1全部 2未使用 3已使用 4已失效
    public static String KEY_TYPE = "TYPE";
    public static String KEY_SELECTED = "SELECTED";
    public boolean refreshing = false;
    public LoadingMoreListView listView;
    /**
     * Backing store read directly by CouponAdapter; pages are appended in request order.
     */
    ArrayList<QueryUserTicket> tickets = new ArrayList<>();
    public String userId;
    public String useStatus;
    /**
     * Last page requested; the handler increments it before each request, so the first request
     * after loadData asks for page 1.
     */
    int pageNo = 0;
    private SwipeRefreshLayout refreshLayout;
    private CouponAdapter adapter;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == loadMessage) {
                // The list is cleared before the request is sent, so a refresh empties the visible
                // data as soon as it starts.
                if (refreshing) tickets.clear();
                pageNo++;
                // Maps the tab type to the status filter: 1 gives an empty filter, 2 gives "0", 3
                // gives "1" and 4 gives "2". Any other type leaves the previous value, initially
                // null.
                if (type == 1) {
                    useStatus = "";
                } else if (type == 3) {
                    useStatus = "1";
                } else if (type == 2) {
                    useStatus = "0";
                } else if (type == 4) {
                    useStatus = "2";
                }
                Logger.debug(CouponListFragment.this.getClass(), "txnFlag:" + useStatus);
                VipPermApi vipPermApi = new VipPermApi();
                int page = pageNo;
                // userId must be a decimal integer string; Integer.valueOf throws
                // NumberFormatException otherwise.
                int userIdValue = Integer.valueOf(userId);
                CouponParam param = new CouponParam();
                param.curPageNo = page;
                param.pageSize = 10;
                param.userId = userIdValue;
                param.useStatus = useStatus;
                BaseRequest request = vipPermApi.createRequest("ticket/query", param);
                // The result is delivered to onResponse or onError with this requestCode.
                requestManager.sendRequest(requestCode, request);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments set by newInstance; getArguments returns null otherwise and this line
        // throws.
        type = bundle.getInt(KEY_TYPE);
    }

    public static CouponListFragment newInstance(int type) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mpos;
    }

    @Override
    public void initViews() {
        userId = UserSession.getInstance().getCurrentUserData().getUserId();
        listView = findView(R.id.mLoadingMoreListView);
        // setPadding takes raw pixels, so the spacing is not scaled by screen density.
        listView.setPadding(18, 18, 18, 18);
        refreshLayout = findView(R.id.mSwipeRefreshLayout);
        listView.setOnItemClickListener(new CouponItemClickListener());
        listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the current list and page count, so the handler only advances
                // pageNo, for example from 1 to 2.
                refreshing = false;
                handler.sendEmptyMessage(1);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * Full reload: pageNo 0 becomes 1 in the handler, and the list is cleared there.
     */
    public void loadData() {
        pageNo = 0;
        refreshing = true;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart has already queued a load when the list is empty, so the hasMessages check stops
        // a second request. Only type 1 reloads here.
        if (tickets.isEmpty() && type == 1 && !handler.hasMessages(loadMessage)) {
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (tickets.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onResponse(int requestCode, BaseResp response) {
        TicketResult result = BaseRequestFactory.parseResponse(response, TicketResult.class);
        refreshLayout.setRefreshing(false);
        // This is checked before the new page is appended, so it depends only on tickets already
        // held.
        if (!tickets.isEmpty()) {
            listView.setEnd(true);
        }
        // An empty or missing result shows the empty-data message with a retry action, but only if
        // nothing is displayed yet.
        if (ObjectUtils.isEmpty(result) || ObjectUtils.isEmpty(result.ticketList) || result.ticketList.isEmpty()) {
            if (tickets.isEmpty()) {
                showMessage("暂无数据");
            }
            return;
        }
        tickets.addAll(result.ticketList);
        // The adapter is created on the first non-empty page; later pages only notify it.
        if (adapter == null) {
            adapter = new CouponAdapter(getContext());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showMessage(String message) {
        showMessageWithAction(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onError(int requestCode, String errorMessage) {
        refreshLayout.setRefreshing(false);
        // A failed load-more with data already shown just marks the list end. Otherwise the error
        // is shown with a retry that reloads from page 1.
        if (!refreshing && !tickets.isEmpty()) {
            listView.setEnd(true);
        } else {
            showMessage(errorMessage);
        }
    }

    public int getColor(int id) {
        return getResources().getColor(id);
    }

    private final class CouponItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (!ObjectUtils.isEmpty(tickets.get(i))) {
                Intent intent = new Intent(getContext(), CouponDetailActivity.class);
                // The ticket id must parse as a long; it is passed to the detail screen under
                // "VALUE".
                intent.putExtra("VALUE", Long.parseLong(tickets.get(i).id));
                startActivity(intent);
            }
        }
    }

    public final class CouponAdapter extends BaseListAdapter {

        public CouponAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return tickets.size();
        }


        @Override
        public Object getItem(int i) {
            return getTicket(i);
        }

        /**
         * Returns null instead of throwing for a position outside the list.
         */
        private QueryUserTicket getTicket(int pos) {
            QueryUserTicket Ticket = null;
            try {
                Ticket = tickets.get(pos);
            } catch (IndexOutOfBoundsException e) {
            }

            return Ticket;
        }

        @Override
        public int getLayoutId() {
            return R.layout.coupon_item;
        }

        @Override
        public View bindView(int position, View convertView, ViewHolder holder) {
            QueryUserTicket ticket = getTicket(position);
            ImageView logoView = (ImageView) holder.findView(R.id.iv_logo);
            ImageView imageView = (ImageView) holder.findView(R.id.iv_status);
            TextView nameView = (TextView) holder.findView(R.id.tv_name);
            TextView timeView = (TextView) holder.findView(R.id.tv_time);
            nameView.setText(ticket.ticketDesc);
            timeView.setText(DateUtil.formatDateTime(ticket.invalidDate));
            // Any status other than "0" greys the row and shows a status badge. "1" shows the used
            // image and any other value shows the expired image.
            if (!ticket.useStatus.equals("0") && ticket.useStatus != "0") {
                convertView.setBackgroundColor(getColor(R.color.color_eb));
                nameView.setTextColor(getColor(R.color.color_b));
                imageView.setVisibility(View.VISIBLE);
                logoView.setImageResource(R.mipmap.image_coupon_not);
                if (ticket.useStatus.equals("1"))
                    imageView.setImageResource(R.mipmap.image_coupon_used);
                else imageView.setImageResource(R.mipmap.image_coupon_expire);
            } else {
                logoView.setImageResource(R.mipmap.image_coupon_icon);
                imageView.setVisibility(View.GONE);
                convertView.setBackgroundColor(getColor(R.color.white));
                nameView.setTextColor(getColor(R.color.color_3));
            }
            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the list reference; later callbacks that touch tickets would fail.
        tickets.clear();
        tickets = null;
    }
}
