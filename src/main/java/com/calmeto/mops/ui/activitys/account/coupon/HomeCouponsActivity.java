/*
 * Lists claimable discount coupons page by page and lets the user claim one. A load goes through
 * the handler as MSG_LOAD to onConfirm, which sends a "discount/query" request as id 1. A claim
 * goes through the handler as MSG_GET_TICKET, which sends "ticket/get" under a fresh id from
 * `claimId` and records the coupon in `claims`. onSuccess and onFailure split on id 1 versus any
 * other id; a failed claim looks up its coupon to re-enable its button. Pull-to-refresh resets
 * `pageNo` and sets `refreshing` so the list is cleared before page 1; load-more appends the next
 * page.
 */
package com.calmeto.mops.ui.activitys.account.coupon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipPermApi;
import com.calmeto.mops.manager.request.StoreParam;
import com.calmeto.mops.manager.request.TicketParam;
import com.calmeto.mops.manager.response.coupon.DiscountAttachment;
import com.calmeto.mops.manager.response.coupon.DiscountResult;
import com.calmeto.mops.manager.response.coupon.ResSimpleDiscountInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

public class HomeCouponsActivity extends BaseActivity {

    public LoadingMoreListView listView;
    private SwipeRefreshLayout refreshLayout;
    private CouponAdapter adapter;
    private String userId;
    private String phone;
    /**
     * Last page number requested. It is 0 before the first load, so the first query asks for page
     * 1.
     */
    int pageNo = 0;
    /**
     * While true, onConfirm empties `coupons` before querying. Only load-more clears it, so a
     * retry from showError after a refresh clears the list again.
     */
    public boolean refreshing = false;
    private final int MSG_LOAD = 1;
    private final int MSG_SECOND = 2;
    /**
     * Also the first request id of a claim. Each claim takes the next id, so a claim result
     * arrives in the non-1 branch of onSuccess and onFailure.
     */
    private final int MSG_GET_TICKET = 3;
    private ArrayList<ResSimpleDiscountInfo> coupons = new ArrayList<ResSimpleDiscountInfo>();
    /**
     * Maps each pending claim's request id to its coupon. The entry is removed when the claim
     * succeeds or fails.
     */
    private final SparseArray<ResSimpleDiscountInfo> claims = new SparseArray<ResSimpleDiscountInfo>();
    /**
     * Next claim request id. It starts at 3 and grows by one per claim, so claim ids stay apart
     * from the page query's id 1 unless the int wraps around.
     */
    private int claimId = MSG_GET_TICKET;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the activity, so loads and claims are queued there one at a time.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD) {
                onConfirm();
            } else if (msg.what == MSG_GET_TICKET) {
                // 领取所点击的优惠券
                ResSimpleDiscountInfo coupon = (ResSimpleDiscountInfo) msg.obj;
                RequestSender requestSender = requestManager;
                TicketParam param = new TicketParam();
                param.activityId = coupon.getActivityId();
                param.phone = phone;
                param.ticketDesc = coupon.getActivityDesc();
                param.userId = userId;
                // Post-increment: the first claim is sent as 3, the next as 4, and so on.
                int requestId = claimId++;
                claims.put(requestId, coupon);
                requestSender.sendRequest(requestId, new VipPermApi().createRequest("ticket/get", param));

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mpos);
        topBarManager.setTitle("优惠券");
        // The user id and phone are read once here and reused for every claim.
        userId = UserSession.getInstance().getCurrentUserData().getUserId();
        phone = UserSession.getInstance().getUserName();
        listView = (LoadingMoreListView) findViewById(R.id.mLoadingMoreListView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        // The first load runs directly with `refreshing` false and `pageNo` 0, so it asks for page
        // 1 without clearing anything.
        onConfirm();
        listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
            @Override
            public final void onLoadMore() {
                // Load-more keeps the current list and lets onConfirm advance to the next page.
                refreshing = false;
                handler.sendEmptyMessage(MSG_LOAD);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Resetting to 0 with `refreshing` set makes onConfirm clear the list and ask for
                // page 1.
                pageNo = 0;
                refreshing = true;
                handler.sendEmptyMessage(MSG_LOAD);
            }
        });
    }

    public final void onConfirm() {
        if (refreshing) {
            coupons.clear();
            // The adapter is still null until the first non-empty page arrives.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // The page number advances before the response is known. A failed query rolls it back,
        // so the retry offered by showError asks for the same number.
        pageNo += 1;
        StoreParam param = new StoreParam();
        param.curPageNo = pageNo;
        // Ten coupons per page; the empty keyword applies no filter text.
        param.pageSize = 10;
        param.keyword = "";
        // Request id 1 is how both callbacks recognise a page query.
        requestManager.sendRequest(1, new VipPermApi().createRequest("discount/query", param));
    }

    @Override
    public final void onSuccess(int i, BaseResp baseResp) {
        if (i == 1) {
            refreshLayout.setRefreshing(false);
            DiscountResult rsp = BaseRequestFactory.parseResponse(baseResp, DiscountResult.class);
            // An unparsable or empty page shows an error only when nothing is listed yet. `pageNo`
            // is not rolled back here, so the next load-more asks for the page after it.
            if (ObjectUtils.isNull(rsp) || rsp.respList.isEmpty()) {
                if (coupons.isEmpty()){
                    showError(baseResp.errMsg);
                }
                return;
            }
            coupons.addAll(rsp.respList);
            // The adapter reads `coupons` directly, so after it is created later pages need only a
            // notify.
            if (adapter == null) {
                adapter = new CouponAdapter(this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // Any id other than 1 is a claim. On success the coupon keeps its claimed status, so
            // its button stays disabled after the redraw.
            ToastUtils.show(this, "领取成功");
            claims.remove(i);
            if (!ObjectUtils.isNull(adapter)){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onFailure(int i, String msg) {
        if (i == 1) {
            refreshLayout.setRefreshing(false);
            // Undoes the early advance in onConfirm. If page 3 fails, `pageNo` returns to 2 and
            // the next load asks for page 3 again.
            pageNo -= 1;
            // After a refresh the list is already empty, so the error with retry is shown. A
            // load-more failure with items listed marks the list as ended instead.
            if (refreshing) {
                showError(msg);
            } else if (!coupons.isEmpty()) {
                listView.setEnd(true);
            } else {
                showError(msg);
            }
        } else {
            ToastUtils.show(this, msg);
            // The coupon is found by the claim's request id. Resetting its status to false makes
            // bindView re-enable its button. An id not in `claims` gives null, and then only the
            // toast is shown.
            ResSimpleDiscountInfo coupon = claims.get(i);
            claims.remove(i);
            if (coupon != null && adapter != null) {
                coupon.setItemStatus(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The retry posts MSG_LOAD, so onConfirm runs again with the current `refreshing` flag and the
     * rolled-back `pageNo`.
     */
    private void showError(String msg) {
        showMessageWithAction(msg, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                handler.sendEmptyMessage(MSG_LOAD);
            }
        });
    }

    /**
     * Binds rows straight from the activity's `coupons` list, using the position as the item id.
     */
    public final class CouponAdapter extends BaseListAdapter {
        public CouponAdapter(Context context) {
            super(context);
        }

        @Override
        public final int getLayoutId() {
            return R.layout.dicount_coupon_item;
        }

        @Override
        public final int getCount() {
            return coupons.size();
        }

        @Override
        public final Object getItem(int position) {
            return getCouponAt(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        private ResSimpleDiscountInfo getCouponAt(int position) {
            return coupons.get(position);
        }

        @Override
        public final View bindView(int position, View convertView, ViewHolder holder) {
            final ResSimpleDiscountInfo coupinInfo = getCouponAt(position);
            TextView title = (TextView) holder.findView(R.id.tv_title);
            TextView sub_title = (TextView) holder.findView(R.id.tv_sub_title);
            ImageView iv_logo = (ImageView) holder.findView(R.id.iv_logo);
            final RadioButton btn_login = (RadioButton) holder.findView(R.id.btn_login);

            title.setText(coupinInfo.getActivityDesc());
            sub_title.setText(coupinInfo.getKeyword());
            // The logo loads from the first attachment's file name, only when the coupon has at
            // least one attachment.
            if (!ObjectUtils.isNull(coupinInfo.getAttachmentList()) && !coupinInfo.getAttachmentList().isEmpty()) {
                DiscountAttachment attachment0 = coupinInfo.getAttachmentList().get(0);
                ImageLoader.load(mContext, attachment0.getOriFileName(), iv_logo);
            }
            // A false status means not yet claimed, or a claim that failed. Such a row shows the
            // button checked and enabled, with a click handler attached.
            if (!coupinInfo.isItemStatus()) {
                btn_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Marks the coupon claimed before the request is queued, so the next bind
                        // shows its button disabled.
                        coupinInfo.setItemStatus(true);
                        handler.sendMessage(handler.obtainMessage(MSG_GET_TICKET, coupinInfo));
                    }
                });
                btn_login.setChecked(true);
                btn_login.setEnabled(true);
            } else {
                // Rows are recycled, so the listener from another coupon's binding is cleared
                // here.
                btn_login.setOnClickListener(null);
                btn_login.setEnabled(false);
                btn_login.setChecked(false);
            }
            return convertView;
        }
    }
}
