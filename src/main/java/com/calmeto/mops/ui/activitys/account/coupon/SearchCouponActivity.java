/*
 * Searches stores by keyword and lists them page by page. Every load goes through the handler's
 * MSG_LOAD branch: it clears the list when `isNewSearch` is set, advances `pageNo` and sends a
 * "ticket/store" query as request id 1. onConfirm starts a fresh search from page 1; it is used by
 * the keyboard search action and by pull-to-refresh. Load-more continues with the current keyword.
 * onSuccess appends results, and onFailure either marks the list as ended or shows a toast.
 */
package com.calmeto.mops.ui.activitys.account.coupon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipPermApi;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.StoreParam;
import com.calmeto.mops.manager.response.StoreResult;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.EditTextWithDelete;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

public class SearchCouponActivity extends BaseActivity implements View.OnClickListener {

    public LoadingMoreListView listView;
    private SwipeRefreshLayout refreshLayout;
    private EditTextWithDelete searchEdit;
    private StoreListAdapter adapter;
    /**
     * When true, the next load replaces the list instead of appending to it. onConfirm sets it and
     * load-more clears it.
     */
    public boolean isNewSearch = false;
    /**
     * Null until the user submits a search, so the first load sends a null keyName.
     */
    String keyword;
    /**
     * Last page requested. It advances in the handler before the response is known.
     */
    int pageNo = 0;
    private final int MSG_LOAD = 1;
    ArrayList<StoreResult> stores = new ArrayList<StoreResult>();
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD) {
                // The list is emptied when the message is handled, not when onConfirm is called.
                if (isNewSearch) {
                    stores.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Failure never rolls this back, so after a failed load-more the next one asks for
                // the following page.
                pageNo++;
                StoreParam param = new StoreParam();
                param.curPageNo = pageNo;
                param.pageSize = 10;
                param.keyName = keyword;
                BaseRequest request = new VipPermApi().createRequest("ticket/store", param);
                requestManager.sendRequest(1, request);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_coupon);
        topBarManager.hide();
        findViewById(R.id.ivs_back).setOnClickListener(this);
        listView = (LoadingMoreListView) findViewById(R.id.mLoadingMoreListView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        searchEdit = (EditTextWithDelete) findViewById(R.id.edt_search);
        searchEdit.requestFocus();

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or an Enter key event submits the search;
                // returning true marks the event handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The keyword is captured only on submit. Pull-to-refresh reuses the last
                    // submitted keyword, not the field's current text.
                    keyword = v.getText().toString();
                    onConfirm();
                    return true;
                }
                return false;
            }
        });
        listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With `isNewSearch` false, the handler appends the next page.
                isNewSearch = false;
                handler.sendEmptyMessage(MSG_LOAD);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onConfirm();
            }
        });

        // The first load runs with `isNewSearch` false and `pageNo` 0, so it asks for page 1 with
        // no keyword.
        handler.sendEmptyMessage(MSG_LOAD);
    }

    public final void onConfirm() {
        pageNo = 0;
        isNewSearch = true;
        handler.sendEmptyMessage(MSG_LOAD);
    }

    @Override
    public void onSuccess(int i, BaseResp baseResp) {
        // A null or empty result adds nothing. The adapter is still created or notified, so an
        // empty search shows an empty list rather than an error.
        ArrayList<StoreResult> orderList = BaseRequestFactory.parseResponseList(baseResp, StoreResult.class);
        refreshLayout.setRefreshing(false);
        if (!ObjectUtils.isNull(orderList) && !orderList.isEmpty()) {
            stores.addAll(orderList);
        }
        if (adapter == null) {
            adapter = new StoreListAdapter(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int i, String s) {
        refreshLayout.setRefreshing(false);
        // A failed new search shows the message. A failed load-more with stores listed marks the
        // list as ended. Otherwise the message is shown.
        if (isNewSearch) {
            ToastUtils.show(this, s);
        } else if (!stores.isEmpty()) {
            listView.setEnd(true);
        } else {
            ToastUtils.show(this, s);
        }
    }

    /**
     * Binds rows straight from the activity's `stores` list: the name, address and phone go into
     * the three text views.
     */
    public final class StoreListAdapter extends BaseListAdapter {
        public StoreListAdapter(Context context) {
            super(context);
        }

        @Override
        public final int getLayoutId() {
            return R.layout.item_address;
        }

        @Override
        public final int getCount() {
            return stores.size();
        }

        @Override
        public final Object getItem(int position) {
            return getStoreAt(position);
        }

        private StoreResult getStoreAt(int position) {
            return stores.get(position);
        }

        @Override
        public final View bindView(int position, View convertView, ViewHolder holder) {
            TextView tv_name = (TextView) holder.findView(R.id.tv_name);
            TextView tv_address = (TextView) holder.findView(R.id.tv_address);
            TextView tv_store = (TextView) holder.findView(R.id.tv_photo);

            StoreResult result = getStoreAt(position);
            tv_name.setText(result.storeName);
            tv_address.setText(result.address);
            tv_store.setText(result.phone);
            return convertView;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the back button is handled; it closes the screen.
        if (viewId == R.id.ivs_back) {
            finish();
        }
    }
}
