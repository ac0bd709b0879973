/*
 * Shows a paged list of the current user's orders, fetched from paylist/order ten at a time.
 * onConfirm advances pageNo and sends the query; onSuccess either replaces or extends the shared
 * orders list that OrderAdapter reads, depending on isRefresh. Pull-to-refresh resets paging and
 * sets isRefresh, load-more clears it, and both reach onConfirm through the handler. The filter
 * dialog sets a date range and txnType and restarts from the first page. Tapping a row opens one
 * of two detail screens, chosen from the filter value.
 */
package com.calmeto.mops.ui.activitys.account.order;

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
import com.calmeto.mops.manager.request.user.OrdrerParam;
import com.calmeto.mops.manager.response.order.QueryLifePayResponse;
import com.calmeto.mops.ui.activitys.merchant.FaceToFaceOrderDetailActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.LoadingMoreListView;
import com.calmeto.mops.widget.address.OrderFilterDialog;
import com.calmeto.mops.widget.address.ValuesCallback;

import java.util.ArrayList;

public class MyOrdersActivity extends BaseActivity {
	public LoadingMoreListView listView;

	/**
	 * Taken from the familyId extra, default 0, and sent as familyAccountId; applying a filter
	 * resets it to 0.
	 */
	int familyId;// 账户id

	/**
	 * Holds the last page requested; onConfirm increments it before sending, so 0 means the next
	 * query asks for page 1.
	 */
	int pageNo = 0;

	public int startPage = 1;

	/**
	 * When true, the next successful response replaces the orders list instead of appending to it.
	 */
	public boolean isRefresh = false;

	String txnType;

	String startDate;

	String endDate;

	private String txnFlag;

	/**
	 * Handler message code that triggers a query; the refresh and load-more listeners send the
	 * literal 1, which matches it.
	 */
	private final int pageStart = 1;

	private String title;

	private ArrayList<QueryLifePayResponse> orders = new ArrayList<QueryLifePayResponse>();

    private SwipeRefreshLayout refreshLayout;

	/**
	 * From the STATUS extra, default true; it selects the row layout and which fields bindView
	 * fills.
	 */
	boolean statusMode;// 默认专用

	/**
	 * A positive value from the index extra preselects a filter item when the dialog is created.
	 */
	private int index = 0;

	OrderAdapter adapter;

	OrderFilterDialog filterPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("ACTIVITY_TITLE");
		statusMode = getIntent().getBooleanExtra("STATUS", true);
		familyId = getIntent().getIntExtra("familyId", 0);
		index = getIntent().getIntExtra("index", 0);
		setContentView(R.layout.fragment_order);
		// 设置标题及右侧菜单
		topBarManager.setTitle(title);
		topBarManager.setRightIcon(R.mipmap.icon_bill);
		topBarManager.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// filterPopup is created further down in this same onCreate, before any click can
				// reach this listener.
				filterPopup.showAsDropDown(topBarManager.rightIcon);
			}

		});
		if (filterPopup == null) {
			filterPopup = new OrderFilterDialog(this);
			filterPopup.callback = new ValuesCallback() {
				@Override
				public void onValues(String... values) {
					// Values arrive in the order start date, end date, transaction type.
					startDate = values[0];
					endDate = values[1];
					txnType = values[2];
					// pageNo 0 with isRefresh true makes onConfirm fetch page 1 and replace the
					// list; familyAccountId is then sent as "0".
					pageNo = 0;
					isRefresh = true;
					familyId = 0;
					listView.setEnd(true);
					onConfirm();
				}

			};
			// With a positive index, the VALUE extra becomes the selected filter and txnType is
			// read back from the dialog, so the first query is already filtered; otherwise txnType
			// stays null while the dialog shows "T01,T02".
			if (index > 0) {
				filterPopup.adapter.setTxnValue(getIntent().getStringExtra("VALUE"));
				filterPopup.allRadio.setChecked(false);
				filterPopup.selectItem(index);
				txnType = filterPopup.getTxnValue();
			} else {
				filterPopup.adapter.setTxnValue("T01,T02");
			}
		}
		listView = (LoadingMoreListView) findViewById(R.id.mLoadingMoreListView);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		// First query, for page 1, sent before the list listeners are attached.
		onConfirm();
		listView.setOnItemClickListener(new OrderItemClickListener());
		listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more keeps the current list and appends the next page.
				isRefresh = false;
				handler.sendEmptyMessage(1);
			}
		});
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                isRefresh = true;
                handler.sendEmptyMessage(1);
            }
        });
	}

	/**
	 * 根据页面状态,和传递参数,查询订单
	 */
	public final void onConfirm() {
		txnFlag = "";
		// Pre-increment: after a refresh sets pageNo to 0, this request is for page 1.
		pageNo++;
		String payAccountType = "";
		// A txnType of "1" is sent as payAccountType "1" with an empty txnType. The field keeps
		// "1", so later pages send the same filter.
		String queryTxnType = txnType;
		// For example, txnType "1" sends payAccountType "1" and an empty txnType; any other value
		// is sent as txnType with an empty payAccountType.
		if (!ObjectUtils.isEmpty(txnType) && txnType.equals("1")) {
			payAccountType = "1";
		}
		if (payAccountType.equals("1")) {
			queryTxnType = "";
		}
		String userId = UserSession.getInstance().getCurrentUserData().getUserId();
		VipPermApi api = new VipPermApi();
		OrdrerParam param = new OrdrerParam();
		param.payAccountType = payAccountType;
		param.familyAccountId = String.valueOf(familyId);
		param.pageNo = pageNo;
		param.pageSize = 10;
		param.startDate = startDate;
		param.endDate = endDate;
		param.txnFlag = txnFlag;
		// The user id is parsed as an int and printed back, so "007" is sent as "7" and a
		// non-numeric id throws NumberFormatException.
		param.txnUserId = String.valueOf(Integer.valueOf(userId));
		param.txnType = queryTxnType;
		BaseRequest request = api.createRequest("paylist/order", param);
		// The reply arrives in onSuccess or onFailure with request code 1.
		requestManager.sendRequest(1, request);
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp resp) {
        // The refresh spinner is stopped on success and on failure.
        refreshLayout.setRefreshing(false);
		// Clearing before parsing makes a refresh replace the list rather than extend it.
		if (isRefresh) {
			orders.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		ArrayList<QueryLifePayResponse> response = BaseRequestFactory.parseResponseList(resp, QueryLifePayResponse.class);
		// An empty page with nothing loaded shows the error with a retry action; with rows already
		// shown it marks the end of the list.
		if (ObjectUtils.isEmpty(response) || response.isEmpty()) {
			if (orders.isEmpty()) {
				showError(resp.errMsg);
				return;
			} else {
				listView.setEnd(true);
			}
		} else {
			orders.addAll(response);
		}
		// The adapter is created on the first data and only notified afterwards.
		if (adapter == null) {
			adapter = new OrderAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onFailure(int requestCode, String errorMsg) {
        refreshLayout.setRefreshing(false);
		// A failure is shown as an error when refreshing or when the list is empty; a failed later
		// page is treated as the end of the list.
		if (isRefresh || (!isRefresh && orders.isEmpty())) {
			showError(errorMsg);
		} else {
			listView.setEnd(true);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages whose what equals pageStart start a query.
			if (msg.what == pageStart) {
				onConfirm();
			}
		};
	};

	private void showError(String errorMsg) {
		// The retry action posts pageStart to the handler, which calls onConfirm.
		showMessageWithAction(errorMsg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(pageStart);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		orders.clear();
		orders = null;
	}

	public final class OrderAdapter extends BaseListAdapter {

		public OrderAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// The count reads the outer orders list directly, so every change to it is followed by
			// notifyDataSetChanged.
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return getOrder(position);
		}

		public QueryLifePayResponse getOrder(int position) {
			QueryLifePayResponse item = null;
			// A position outside the list returns null instead of throwing.
			try {
				item = orders.get(position);
			} catch (IndexOutOfBoundsException e) {
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View bindView(int position, View convertView, BaseListAdapter.ViewHolder holder) {
			QueryLifePayResponse orderResponse = getOrder(position);
			((TextView) holder.findView(R.id.tv_date)).setText(DateUtil.formatDateTime(orderResponse.getTxnTime()));
			if (statusMode) {// 专用
				((TextView) holder.findView(R.id.tv_ddh)).setText("流水号:" + orderResponse.getTxnId());// 流水号
				((TextView) holder.findView(R.id.tv_status)).setText(orderResponse.getTxnFlagMessage());
				TextView txnFlagView= (TextView) holder.findView(R.id.tv_status);
				// Colour follows the flag case-insensitively: "s" blue, "f" red, anything else
				// color_6; an empty flag leaves the colour as it is.
				if (!ObjectUtils.isEmpty(orderResponse.getTxnFlag())) {
					if ("s".equalsIgnoreCase(orderResponse.getTxnFlag())) {
						txnFlagView.setTextColor(mContext.getResources().getColor(R.color.blue));
					} else if ("f".equalsIgnoreCase(orderResponse.getTxnFlag())) {
						txnFlagView.setTextColor(mContext.getResources().getColor(R.color.red));
					} else {
						txnFlagView.setTextColor(mContext.getResources().getColor(R.color.color_6));
					}
				}
				((TextView) holder.findView(R.id.tv_name)).setText(orderResponse.mchtName);// 商户名称
				((TextView) holder.findView(R.id.tv_money)).setText(orderResponse.getTxnAmt());// 金额￥
				((TextView) holder.findView(R.id.tv_status_cl)).setText(orderResponse.getIsPayMessage());
			} else {// 普通
				ImageView plan = (ImageView) holder.findView(R.id.img_plan);
				// The type image is loaded only when a URL is present.
				if (!ObjectUtils.isEmpty(orderResponse.txnTypeUrl)) {
					ImageLoader.display(mContext, orderResponse.txnTypeUrl, plan);
				}
				((TextView) holder.findView(R.id.tv_number)).setText(orderResponse.getTxnAmt());
				((TextView) holder.findView(R.id.text_plan_name)).setText(orderResponse.mchtName);
			}
			return convertView;
		}

		@Override
		public int getLayoutId() {
			// The layout matches the branch in bindView that fills it.
			return statusMode ? R.layout.order_list_item : R.layout.transaction_item_group_child;
		}
	}

	private final class OrderItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MyOrdersActivity activity = MyOrdersActivity.this;
			QueryLifePayResponse orderResponse = activity.adapter.getOrder(position);
			if (!ObjectUtils.isEmpty(orderResponse)) {
				boolean pay = false;
				// pay is true only when txnType is set and the dialog's current value is "T01,T02"
				// or "T01"; opening with index 0 leaves txnType null, so rows open
				// OrderDetailActivity.
				if (!ObjectUtils.isEmpty(activity.txnType)) {
					switch (activity.filterPopup.getTxnValue()) {
						case "T01,T02":
							pay = true;
							break;
						case "T01":
							pay = true;
							break;
						default:
							pay = false;
							break;
					}
				}
				Intent intent = null;
				if (pay) {
					intent = new Intent(activity, FaceToFaceOrderDetailActivity.class);
				} else {
					intent = new Intent(activity, OrderDetailActivity.class);
					intent.putExtra("STATUS", activity.statusMode);
					intent.putExtra("txnTime", DateUtil.formatDateTime(orderResponse.getTxnTime()));
				}
				// The order goes to either screen as the DATA_BEAN extra; only OrderDetailActivity
				// also receives the mode and formatted time.
				intent.putExtra("DATA_BEAN", orderResponse);
				activity.startActivity(intent);
			}
		}
	}

}
