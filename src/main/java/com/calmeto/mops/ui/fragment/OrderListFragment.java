/*
 * Shows a paged list of payment transactions, filtered by the type flag and by the optional time
 * range, party and txnType fields set by callers. Gestures and lifecycle callbacks post message 1
 * to the handler, which calls loadData to send a transaction query for the next page. onResponse
 * merges the reply into records, which OrderAdapter renders. A static TitleListener shared across
 * instances receives the merchant name of the first record when a type-1 list is first filled.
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
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.MposRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.mpos.MposListParam;
import com.calmeto.mops.manager.response.mpos.TxnRecord;
import com.calmeto.mops.ui.activitys.unionpay.transaction.MposDetailActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

public final class OrderListFragment extends BaseFragment {


    public LoadingMoreListView listView;
    /**
     * 1 sends an empty txnFlag, 2 sends "TS" and 3 sends "TF".
     */
    public int type;//1:全部 2:TS 3:TF
    public boolean refreshing = false;
    public String startTime;
    public String endTime;
    public String partyId;
    public String txnType = "";
    public String ownerId;
    /**
     * Set in initViews and cleared when a row opens the detail screen; onError uses it to decide
     * whether an error on an empty list is shown.
     */
    public boolean initialized;
    public int requestCode = 1;
    public int pageNo;
    public int selected;
    /**
     * Shared by all instances; whichever instance last set it receives titles from every type-1
     * fragment.
     */
    public static TitleListener titleListener;
    /**
     * Lets onDestroy clear the static listener only when this instance installed it.
     */
    private TitleListener ownTitleListener;


    public static String selectedKey = "SELECTED";
    public static String typeKey = "TYPE";
    OrderAdapter adapter;
    private String txnFlag;
    private final int loadMessage = 1;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<TxnRecord> records = new ArrayList<TxnRecord>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        selected = bundle.getInt(selectedKey);
        // Arguments must come from one of the factory methods; otherwise the bundle is null.
        type = bundle.getInt(typeKey);
    }

    public static OrderListFragment newInstance(int position, TitleListener titleListener) {
        OrderListFragment takeoutFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(selectedKey, position);
        bundle.putInt(typeKey, 1);
        takeoutFragment.setArguments(bundle);
        // Replaces any listener set by an earlier instance.
        OrderListFragment.titleListener = titleListener;
        takeoutFragment.ownTitleListener = titleListener;
        return takeoutFragment;
    }

    /**
     * Does not touch the static listener, so any title updates go to whichever listener is already
     * installed.
     */
    public static OrderListFragment newInstanceWithType(int position, int type) {
        OrderListFragment takeoutFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(selectedKey, position);
        bundle.putInt(typeKey, type);
        takeoutFragment.setArguments(bundle);
        return takeoutFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initViews() {
        initialized = true;
        listView = findView(R.id.mLoadingMoreListView);
        refreshLayout = findView(R.id.mSwipeRefreshLayout);
        // configure the refresh indicator
        refreshLayout.setProgressViewEndTarget(false, 120);

        listView.setOnItemClickListener(new OrderItemClickListener());
        listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshing = false;
                handler.sendEmptyMessage(1);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging; loadData also resets pageNo when refreshing, so the request asks
                // for page 1.
                pageNo = 0;
                refreshing = true;
                handler.sendEmptyMessage(1);
            }
        });
        ownerId = UserSession.getInstance().getUserName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart already queues a load when records is empty, so hasMessages prevents a duplicate
        // request. Only type 1 reloads here.
        if (records.isEmpty() && type == 1 && !handler.hasMessages(1)) handler.sendEmptyMessage(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (records.isEmpty()) {
            handler.sendEmptyMessage(1);
            // Queued with post on the view instead of being called directly, so it runs after the
            // pending work on the UI thread.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }


    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) loadData();
        }
    };

    /**
     * pageNo is advanced before the request. Refreshing gives page 1 and each load-more gives the
     * next page, for example 1 then 2.
     */
    public void loadData() {
        if (refreshing) pageNo = 0;
        pageNo++;

        // Types other than 1, 2 and 3 keep the previous txnFlag, initially null.
        if (type == 2) {
            txnFlag = "TS";
        } else if (type == 3) {
            txnFlag = "TF";
        } else if (type == 1) {
            txnFlag = "";
        }

        MposRequests requests = new MposRequests();
        MposListParam param = new MposListParam();
        param.curPageNo = pageNo;
        param.pageSize = 10;
        param.txnFlag = txnFlag;
        param.txnType = txnType;
        param.startTxnTime = startTime;
        param.endTxnTime = endTime;
        param.partyId = partyId;
        BaseRequest request = requests.createRequest("txnMpos/queryTxn", param);
        requestManager.sendRequest(requestCode, request);
    }

    @Override
    public void onResponse(int requestCode, BaseResp response) {
        refreshLayout.setRefreshing(false);
        if (requestCode == this.requestCode) {
            // Unlike the request side, the old records are cleared only when a reply arrives.
            if (refreshing) records.clear();
            ArrayList<TxnRecord> list = BaseRequestFactory.parseResponseList(response, TxnRecord.class);
            // When records are already shown, the list end is marked and an empty page changes
            // nothing; a non-empty page is still appended.
            if (!records.isEmpty()) {
                listView.setEnd(true);
                if (ObjectUtils.isEmpty(list)) return;
            } else if (ObjectUtils.isEmpty(list) || list.isEmpty()) {
                showMessage("暂无数据");
                if (1 == type) {
                    notifyTitle("");
                }
                return;
            }
            records.addAll(list);
            // The title is sent only when the adapter is first created, so a later refresh does
            // not change it.
            if (adapter == null) {
                adapter = new OrderAdapter(getActivity());
                listView.setAdapter(adapter);
                if (1 == type) {
                    notifyTitle(list.get(0).mchntName);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Static, so it reports to the shared listener, not to a particular instance.
     */
    private static void notifyTitle(String title) {
        if (titleListener != null) {
            titleListener.setTitle(title);
        }
    }

    private void showMessage(String message) {
        showMessageWithAction(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads from page 1 because loadData resets pageNo when refreshing is set.
                refreshing = true;
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onError(int requestCode, String errorMessage) {
        refreshLayout.setRefreshing(false);
        // Refresh errors are always shown. A load-more error with data only marks the end, and an
        // error on an empty list is shown only while initialized is true.
        if (refreshing) showMessage(errorMessage);
        else if (!records.isEmpty()) {
            listView.setEnd(true);
        } else if (initialized) {
            showMessage(errorMessage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        records.clear();
        records = null;
        // Clears the shared listener only if no other instance has replaced it since.
        if (ownTitleListener != null && titleListener == ownTitleListener) {
            titleListener = null;
        }
        ownTitleListener = null;
    }

    private final class OrderItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (!ObjectUtils.isEmpty(adapter.getRecord(position))) {
                // After returning from the detail screen, errors on an empty list are not shown
                // until initViews runs again.
                initialized = false;
                Intent intent = new Intent(getContext(), MposDetailActivity.class);
                intent.putExtra("SELECTED", 0);
                // The whole record is passed as an extra under "DATA_BEAN"; the position goes
                // under "SELECTED" as 0.
                intent.putExtra("DATA_BEAN", adapter.getRecord(position));
                startActivity(intent);
            }
        }
    }

    public final class OrderAdapter extends BaseListAdapter {

        public OrderAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        /**
         * Returns null rather than throwing for an out-of-range position.
         */
        public TxnRecord getRecord(int position) {
            TxnRecord Record = null;
            try {
                Record = records.get(position);
            } catch (IndexOutOfBoundsException e) {
            }

            return Record;
        }

        @Override
        public Object getItem(int i) {
            return getRecord(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are list positions, so they change when a refresh reorders the records.
            return i;
        }

        @Override
        public int getLayoutId() {
            return R.layout.mpos_item_group_child;
        }

        @Override
        public View bindView(int position, View convertView, ViewHolder holder) {
            TxnRecord item = getRecord(position);
            ((TextView) holder.findView(R.id.tv_xf)).setText(item.getTxnTypeMessage());
            ((TextView) holder.findView(R.id.tv_status)).setText(item.getTxnFlagMessage());
            TextView status = (TextView) holder.findView(R.id.tv_status);
            ((TextView) holder.findView(R.id.tv_lz)).setText("来自" + item.custPhone);
            // "TS" is shown in blue and any other non-empty flag in red; an empty flag sets no
            // color.
            if (!ObjectUtils.isEmpty(item.getTxnFlag()))
                switch (item.getTxnFlag()) {
                    case "TS":
                        status.setTextColor(OrderListFragment.this.getResources().getColor(R.color.blue));
                        break;
                    default:
                        status.setTextColor(OrderListFragment.this.getResources().getColor(R.color.red));
                        break;
                }

            // With no issuer and no card number, the time moves into the issuer field and the time
            // and card fields are hidden. Otherwise all three are shown.
            if (ObjectUtils.isEmpty(item.getIssuerName()) && ObjectUtils.isEmpty(item.getShortCardNo())) {
                ((TextView) holder.findView(R.id.tv_yh)).setText(DateUtil.formatDateTime(item.getTxnTime()));
                ((TextView) holder.findView(R.id.tv_time)).setVisibility(View.GONE);
                ((TextView) holder.findView(R.id.tv_yhk)).setVisibility(View.GONE);
            } else {

                ((TextView) holder.findView(R.id.tv_time)).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_yhk)).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_yh)).setText(item.getIssuerName());
                ((TextView) holder.findView(R.id.tv_yhk)).setText(item.getShortCardNo());
                ((TextView) holder.findView(R.id.tv_time)).setText(DateUtil.formatDateTime(item.getTxnTime()));
            }
            ((TextView) holder.findView(R.id.tv_money)).setText(item.totalAmount);

            return convertView;
        }
    }

    /**
     * Receives the merchant name shown as the screen title, or an empty string when a type-1 list
     * has no data.
     */
    public interface TitleListener {
        void setTitle(String title);
    }
}
