/*
 * Shows a paged list of the user's coupons, active for statusKey "1" and expired for "0", with
 * pull-to-refresh and load-more. Every fetch goes through the handler. onConfirm resets to the
 * first page, and the load-more listener clears firstPage. Each MSG_LOAD message advances pageNo
 * and sends coupon/coupon under tag 10. The reply handlers read firstPage to decide between
 * replacing and appending rows, and they step pageNo back when a later page brings nothing, so the
 * next try asks for that page again.
 */
package com.calmeto.mops.ui.activitys.account.coupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.coupon.CouponListItem;
import com.calmeto.mops.ui.coupon.CouponListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.LoadingMoreListView;
import com.calmeto.mops.widget.LoadingMoreListView.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 卡券
 */
public class CouponListActivity extends BaseActivity {

	/**
	 * True while the pending request is for page 1; the reply handlers use it to choose between
	 * replacing and appending rows.
	 */
	public boolean firstPage = true;

	private final int MSG_LOAD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		statusKey = getIntent().getStringExtra("statuskey");
		if (statusKey == null) {
			statusKey = "1";
		}
		if ("1".equals(statusKey)) {
			topBarManager.setTitle("我的卡券");
			topBarManager.setRightIcon(R.mipmap.icon_coupon_right);
			topBarManager.setRightClickListener(new OnClickListener() {
				@Override
				public final void onClick(View v) {
					Bundle params = new Bundle();
					params.putString("statuskey", "0");
					navigateTo(CouponListActivity.class, params);
				}
			});
		} else if ("0".equals(statusKey)) {
			topBarManager.setTitle("已失效卡券");
			topBarManager.hideRightIcon();
		}
		userId = UserSession.getInstance().getCurrentUserData().getUserId();
		listView = (LoadingMoreListView) findViewById(R.id.mLoadingMoreListView);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		// Expired coupons get no item click, so only active ones open CouponDetailActivity.
		if ("1".equals(statusKey)) {
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!ObjectUtils.isEmpty(adapter.getItem(position))) {
						Bundle args = new Bundle();
						args.putLong("VALUE", ((CouponListItem) adapter.getItem(position)).getId());
						navigateTo(CouponDetailActivity.class, args);
					}
				}
			});
		}
		listView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public final void onLoadMore() {
				// Cleared before the message is sent so that the reply is treated as an append.
				firstPage = false;
				handler.sendEmptyMessage(MSG_LOAD);
			}
		});
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public final void onRefresh() {
				onConfirm();
			}
		});
		adapter = new CouponListAdapter(this);
		listView.setAdapter(adapter);
		onConfirm();
	}

	public String userId;

	/**
	 * Sets pageNo to 0 because the handler increments it before sending, so the request asks for
	 * page 1. onCreate, pull-to-refresh and the empty-state retry all come through here.
	 */
	final void onConfirm() {
		pageNo = 0;
		firstPage = true;
		handler.sendEmptyMessage(MSG_LOAD);
	}

	@Override
	public final void onSuccess(int tag, BaseResp body) {
		if (tag == 10) {
			refreshLayout.setRefreshing(false);
			ArrayList<CouponListItem> couponList = BaseRequestFactory.parseResponseList(body, CouponListItem.class);
			if (firstPage) {
				adapter.clearItems();
				if (ObjectUtils.isEmpty(couponList) || couponList.size() < 1) {
					showEmptyOrRetry("暂无卡券");
				} else {
					adapter.addItems(couponList);
					adapter.notifyDataSetChanged();
				}
			} else {
				if (!ObjectUtils.isEmpty(couponList) && couponList.size() > 0) {
					adapter.addItems(couponList);
					adapter.notifyDataSetChanged();
				} else {
					// An empty later page rolls pageNo back. For example, if page 3 returns
					// nothing, pageNo goes back to 2, so the next load-more asks for page 3 again.
					pageNo--;
				}
			}
			// Runs after every reply, first page or not, whatever number of rows arrived.
			listView.setEnd(true);
		}
	}

	private void showEmptyOrRetry(String message) {
		showMessageWithAction(message, new OnClickListener() {
			@Override
			public final void onClick(View v) {
				onConfirm();
			}
		});
	}

	@Override
	public final void onFailure(int tag, String errorMsg) {
		if (tag == 10) {
			refreshLayout.setRefreshing(false);
			// When a later page fails, pageNo rolls back; if rows are already shown they stay and
			// only the loading state ends. A failed first page, or a failure with no rows shown,
			// displays the error with a retry that restarts from page 1.
			if (!firstPage) {
				pageNo--;
				if (!adapter.items.isEmpty()) {
					listView.setEnd(true);
					return;
				}
			}
			showEmptyOrRetry(errorMsg);
		}
	}

	private int pageNo = 0;

	public LoadingMoreListView listView;

	private SwipeRefreshLayout refreshLayout;

	CouponListAdapter adapter;

	private String statusKey;

	// 每次默认加载的个数
	private final int defaultPageSize = 10;
	private final int pageSize = 10;
	/**
	 * Built during activity construction on the UI thread, so handleMessage and the request it
	 * sends run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {
			if (msg.what == MSG_LOAD) {
				// pageNo names the page being requested and advances before each request: after
				// onConfirm it goes from 0 to 1, and the next load-more makes it 2.
				pageNo++;
				Map<String, String> inputMap = new HashMap<String, String>();
				inputMap.put("status", statusKey);
				inputMap.put("pageNo", String.valueOf(pageNo));
				inputMap.put("pageSize", String.valueOf(pageSize));
				requestManager.sendRequest(10, new BaseRequestFactory().createRawJsonRequest("coupon/coupon",
						JsonUtils.toJson(inputMap)));
			}
		}
	};
}
