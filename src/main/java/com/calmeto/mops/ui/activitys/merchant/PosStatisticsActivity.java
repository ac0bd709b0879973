/*
 * Shows a paged list of per-terminal statistics for one merchant on one settlement date, both
 * taken from the launching intent as "mcode" and "acctItem". onCreate wires pull-to-refresh and
 * load-more to onConfirm, which picks the page number from the shared refresh flag and sends
 * request type 0. onSuccess and onFailure read that same flag again to decide whether to replace
 * rows, append them or step the page counter back. So each listener must set refresh before it
 * calls onConfirm.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.ReconciliationRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.comprehensive.PosStatisticsModel;
import com.calmeto.mops.manager.response.recon.AcctItem;
import com.calmeto.mops.manager.response.recon.ReconciliationDetailData;
import com.calmeto.mops.ui.adapter.PosStatisticsAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

public class PosStatisticsActivity extends BaseActivity {


	private PosStatisticsAdapter adapter;

	/**
	 * Backing list handed to the adapter; the adapter's clearItems/addItems calls act on the rows it
	 * holds.
	 */
	ArrayList<PosStatisticsModel> pageModels = new ArrayList<PosStatisticsModel>();

	/**
	 * 1-based page number. It is reset to 1 on refresh and incremented on load-more. It is
	 * decremented again when a load-more returns no rows or fails, so the next load-more asks for
	 * the same page.
	 */
	private int page;


	private String merchantCode;

	private AcctItem acctItem;
	private TextView merchantNoView;
	private TextView dateView;
	LoadingMoreListView dataListView;
	SwipeRefreshLayout refreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posstatistics);
		topBarManager.setTitle("终端统计");
		topBarManager.setTitleBarBackground(R.color.white);

		if (getIntent() != null) {
			// ReconciliationDealDetailActivity passes both extras under these keys. acctItem
			// supplies the settlement date used for the date header and for every request.
			merchantCode = getIntent().getStringExtra("mcode");
			acctItem = (AcctItem) getIntent().getSerializableExtra("acctItem");
		}
		dataListView = (LoadingMoreListView) findViewById(R.id.lv_data);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);
		dateView = (TextView) findViewById(R.id.tv_date);
		merchantNoView =  (TextView) findViewById(R.id.tv_id);;
		dataListView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Must come before onConfirm, which reads refresh to choose between page 1 and the
				// next page.
				refresh = false;
				onConfirm();
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh = true;
				onConfirm();
			}
		});
		dataListView.setDividerHeight(1);
		// acctItem is dereferenced here and in every onConfirm, so this screen requires the
		// "acctItem" extra.
		dateView.setText(acctItem.getS_date());
		// First load: refresh is still true from its initialiser, so this requests page 1.
		onConfirm();
	}

	/**
	 * Written by the two listeners before each request and read again in onSuccess and onFailure,
	 * so a response is handled according to the trigger that came most recently.
	 */
	boolean refresh = true;

	void onConfirm() {
		if(refresh){
			page = 1;
		}else{
			page++;
		}
		ReconciliationRequests requests = new ReconciliationRequests();
		// Asks for the current page for this merchant on acctItem's settlement date. The remaining
		// arguments are the same literals on every call from this screen.
		BaseRequest request = requests.queryReconciliationDetail(
				page, 0, "0", 1, merchantCode, acctItem.getS_date(), null, null);
		// onSuccess ignores the request type and parses every response as
		// ReconciliationDetailData.
		requestManager.sendRequest(0, request);
	}

	@Override
	public void onSuccess(int requestType, BaseResp resp) {
		refreshLayout.setRefreshing(false);
		ReconciliationDetailData data = BaseRequestFactory.parseResponse(resp, ReconciliationDetailData.class);

		// The adapter is created on the first response and bound to pageModels. Later pages reach
		// the list only through adapter.addItems.
		if (adapter == null) {
			adapter = new PosStatisticsAdapter( PosStatisticsActivity.this, pageModels);
			dataListView.setAdapter(adapter);
		}
		ArrayList<PosStatisticsModel> listModels = data.getTxnTermItemList();
		if (listModels != null) {
			if (listModels.size() > 0) {
				// A refresh replaces the rows and a load-more appends them. For example, with
				// pages 1 and 2 showing 20 rows, a pull-to-refresh leaves only the new page 1
				// rows.
				if(refresh){
					adapter.clearItems();
					adapter.addItems(listModels);
				}else{
					adapter.addItems(listModels);
				}

			} else {
				if(!refresh){
					// An empty load-more means there are no more rows, so page returns to the last
					// page that had data. If page 3 comes back empty, page goes back to 2.
					page--;
				}
			}
		}
		merchantNoView.setText(data.getMerchantNo());

		refreshLayout.setRefreshing(false);
		dataListView.setEnd(true);
	}

	@Override
	public void onFailure(int requestType, String statusCode) {
		ToastUtils.showToast(this, statusCode);
		refreshLayout.setRefreshing(false);
		dataListView.setEnd(true);
		if(!refresh){
			// Same rollback as an empty load-more, so the next scroll requests the page that
			// failed.
			page--;
		}
	}

}
