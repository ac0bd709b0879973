/*
 * Shows a merchant's settlement reconciliation: a header with account totals above a paged list of
 * either settlement rows (AcctItemAdapter) or transaction rows (DealStatisticAdapter). The search
 * icon opens ReconciliationQueryDialog. Its onSearch stores the dates, merchant code, keyword and
 * type, then calls loadPage with TYPE_TOTAL when the keyword is empty and TYPE_DEAL otherwise.
 * loadPage records currentType and sends the request using the type as request type, and onSuccess
 * parses by that type. Pull-to-refresh and load-more reuse currentType, while the shared refresh
 * and page fields link each response to how it was triggered.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.ReconciliationRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.ReconciliationTotalParam;
import com.calmeto.mops.manager.response.comprehensive.DealStatisticModel;
import com.calmeto.mops.manager.response.recon.AcctItem;
import com.calmeto.mops.manager.response.recon.AcctTotal;
import com.calmeto.mops.manager.response.recon.ReconciliationData;
import com.calmeto.mops.manager.response.recon.ReconciliationDetailData;
import com.calmeto.mops.ui.adapter.AcctItemAdapter;
import com.calmeto.mops.ui.adapter.DealStatisticAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.LoadingMoreListView;
import com.calmeto.mops.widget.address.ReconciliationQueryDialog;

import java.util.ArrayList;

public class ReconciliationActivity extends BaseActivity {

	private AcctItemAdapter acctAdapter;
	private DealStatisticAdapter dealAdapter;
	
	/**
	 * Backing lists for the two adapters. loadPage clears dealItems directly, but clears the
	 * summary rows through acctAdapter.clear().
	 */
	ArrayList<AcctItem> acctItems = new ArrayList<AcctItem>();
	ArrayList<DealStatisticModel> dealItems = new ArrayList<DealStatisticModel>();
	
	/**
	 * These values are also the request types passed to requestManager.sendRequest, and onSuccess picks
	 * its parser by them.
	 */
	public int TYPE_TOTAL = 1;
	public int TYPE_DEAL = 2;
	
	/**
	 * 1-based page sent as curPageNo or as the detail page. It is reset to 1 on refresh,
	 * incremented on load-more, and decremented when a load-more comes back empty or fails.
	 */
	public int page = 0;

	LoadingMoreListView listView;
	SwipeRefreshLayout refreshLayout;
	
	private String userName;
	/**
	 * The query fields are assigned only in the dialog's onSearch. Until then they are null
	 * (selectedType 0), so the first TYPE_TOTAL request from onCreate sends null dates and a null
	 * partyId.
	 */
	private String beginDate;
	private String endDate;
	private String partyId;
	private String keyword;
	private int selectedType;
	
	
	private TextView idView, nameView,codeView,bankView, accountNoView, sumView,amountView, countView, feeView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reconcliation);
        topBarManager.setTitle("收款对账");

		topBarManager.setTitleBarBackground(R.color.white);
		topBarManager.setRightIcon(R.mipmap.ic_search);
		topBarManager.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		userName = UserSession.getInstance().getUserName();
		listView = (LoadingMoreListView) findViewById(R.id.lv_data);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);


		
		// The totals header is a list header view, so the text views below are looked up in it
		// rather than in the activity layout.
		final View view = View.inflate(this, R.layout.view_reconciliatinheader, null);
		listView.addHeaderView(view);
		//默认汇总
		if(currentType == TYPE_TOTAL){
			if (acctAdapter == null) {
				acctAdapter = new AcctItemAdapter(this, acctItems,partyId);
				listView.setAdapter(acctAdapter);
			}
		}else{
			if (dealAdapter == null) {
				dealAdapter = new DealStatisticAdapter(dealItems,this);
				listView.setAdapter(dealAdapter);
			}
		}
		
	    idView = (TextView) view.findViewById(R.id.tv_id);
	    codeView = (TextView) view.findViewById(R.id.tv_code);
	    nameView = (TextView) view.findViewById(R.id.tv_name);
	    bankView = (TextView) view.findViewById(R.id.tv_bank);
	    accountNoView = (TextView) view.findViewById(R.id.tv_accountno);
	    amountView = (TextView) view.findViewById(R.id.tv_amount);
	    countView = (TextView) view.findViewById(R.id.tv_bishu);
	   sumView = (TextView) view.findViewById(R.id.tv_sum);
	   feeView = (TextView) view.findViewById(R.id.tv_fee);
		
		
		listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener(){
			public void onLoadMore() {
				// refresh must be set before loadPage. currentType keeps the list kind that was
				// last requested.
				refresh = false;
				loadPage(currentType);
			}
		});
		
		
        refreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refresh = true;
						loadPage(currentType);
					}
				});
        // The list stays hidden until a response containing rows, or an empty load-more, makes it
        // visible.
        listView.setVisibility(View.GONE);
        loadPage(TYPE_TOTAL);
	}

	public boolean refresh = true;

	public void loadPage(int type) {
		// A refresh empties both lists before requesting page 1, so switching between summary and
		// transaction queries never mixes their rows.
		if(refresh){
			if(acctAdapter!=null){
				acctAdapter.clear();
			}
			if(dealItems.size()>0){
				dealItems.clear();
				if(dealAdapter!=null){
					dealAdapter.notifyDataSetChanged();
				}
			}
			page = 1;
		}else{
			page++;
		}
		BaseRequest request = null;
		if(type == TYPE_TOTAL){
			ReconciliationRequests requests = new ReconciliationRequests();
			ReconciliationTotalParam param = new ReconciliationTotalParam();
			param.curPageNo = page;
			param.beginDate = beginDate;
			param.endDate = endDate;
			// Summary pages use a fixed size of 10 rows.
			param.pageSize = 10;
			param.tag = "needTotal";
			param.partyId = partyId;
			param.userName = userName;
			request = requests.createRequest("mchtStl/queryTotal", param);
			currentType = TYPE_TOTAL;
			// Keeps the adapter's merchant code in step with the partyId of the current query.
			acctAdapter.merchantCode = partyId;
		}else{
			ReconciliationRequests requests = new ReconciliationRequests();
			// The detail query sends the keyword, the selected type and the date range, where
			// PosStatisticsActivity sends a single settlement date.
			request = requests.queryReconciliationDetail(
					page, selectedType, keyword, 0, partyId, null, beginDate, endDate);
			currentType = TYPE_DEAL;

		}
		// type also serves as the request type, which tells onSuccess which parser to use and
		// tells showEmptyRetry which loader to run.
		requestManager.sendRequest(type, request);

	}
	
	/**
	 * The action reloads through loadPage with the given type. It leaves refresh as it is, so the
	 * page that gets requested depends on refresh at the moment of the tap.
	 */
	private void showEmptyRetry(final int requestType,String message) {
		showMessageWithAction(message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage(requestType);
			}
		});
	}

	@Override
	public void onSuccess(int requestType, BaseResp resp) {
		refreshLayout.setRefreshing(false);
		if (requestType == TYPE_TOTAL){
			ReconciliationData data = BaseRequestFactory.parseResponse(resp, ReconciliationData.class);
			final AcctTotal acctTotal = data.getAcctTotal();
			final ArrayList<AcctItem> acctItemList = data.getAcctItemList();
			if (acctItemList != null && acctItemList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				AcctItem acctItem = acctItemList.get(0);
				// The header takes its totals from AcctTotal and the bank name from the first row.
				// Appending "" turns each value into text, so a null value shows as "null".
				idView.setText(data.getMerchantNo() + "");
				codeView.setText(data.getMerchantNo() + "");
				nameView.setText(acctTotal.getAcct_name() + "");
				bankView.setText(acctItem.getBank_name() + "");
				accountNoView.setText(acctTotal.getAcct_num() + "");
				amountView.setText(acctTotal.getAll_stl_amt() + "");
				countView.setText(acctTotal.getAll_txn_num() + "");
				sumView.setText(acctTotal.getAll_txn_amt() + "");
				feeView.setText(acctTotal.getAll_txn_charge() + "");

				// Rows are appended, because loadPage already cleared them on refresh. On refresh
				// the list is also bound to acctAdapter again.
				acctAdapter.appendItems(acctItemList);
				if(refresh){
					listView.setAdapter(acctAdapter);
				}
			} else {
				// An empty first page shows the retry message and then reopens the search dialog
				// so that the query can be changed.
				if(refresh){
					showEmptyRetry(currentType,"数据为空");
					onConfirm();
				}else{
					// An empty load-more rolls page back to the last page that had data and keeps
					// the list visible.
					page--;
					listView.setVisibility(View.VISIBLE);
				}
			}
			refreshLayout.setRefreshing(false);
			listView.setEnd(true);
		}else if(requestType ==TYPE_DEAL){
			ReconciliationDetailData data = BaseRequestFactory.parseResponse(resp, ReconciliationDetailData.class);
			ArrayList<DealStatisticModel> txnItems = data.getTxnItemList();
			if(txnItems!=null && txnItems.size()>0){
				listView.setVisibility(View.VISIBLE);
				// Rows are appended to dealItems, which loadPage cleared on refresh. A refresh
				// binds the adapter to the list again, while a load-more only notifies it.
				dealItems.addAll(txnItems);
				if (dealAdapter == null) {
					dealAdapter = new DealStatisticAdapter(dealItems,this);
				}
				if(refresh){
					listView.setAdapter(dealAdapter);
				}else{
					dealAdapter.notifyDataSetChanged();
				}
			}
			// An empty first page shows the retry message; an empty load-more shows the list.
			else if(refresh){
				showEmptyRetry(currentType,"数据为空");
			}else{
				page--;
				listView.setVisibility(View.VISIBLE);
			}
			listView.setEnd(true);
		}


	}

	@Override
	public void onFailure(int requestType, String statusCode) {
		refreshLayout.setRefreshing(false);
		listView.setEnd(true);
		ToastUtils.showToast(this, statusCode);
		// A failed first page offers a retry for the same request type. A failed load-more rolls
		// page back so the next scroll asks for that page again.
		if(refresh){
			showEmptyRetry(requestType,statusCode);
		}else{
			page--;
		}

	}

	/**
	 * Declared after TYPE_TOTAL, so its initialiser reads 1. loadPage updates it to the type it
	 * last sent.
	 */
	int currentType = TYPE_TOTAL;

	private void onConfirm() {
		ReconciliationQueryDialog queryDialog = new ReconciliationQueryDialog(this,beginDate,endDate,keyword,"poss");
		queryDialog.showAsDropDown(findViewById(R.id.divider));

		queryDialog.listener = new ReconciliationQueryDialog.OnQuerySubmitListener() {

			@Override
			public void onSearch(String beginDate, String endDate, String merchantCode, String keyword, int selectedType) {
				ReconciliationActivity.this.beginDate = beginDate;
				// A new search always starts at page 1 in refresh mode, so the old rows are
				// cleared before the results arrive.
				page = 1;
				ReconciliationActivity.this.endDate = endDate;
				ReconciliationActivity.this.partyId = merchantCode;
				refresh = true;

				ReconciliationActivity.this.keyword = keyword;
				ReconciliationActivity.this.selectedType = selectedType;
				// An empty keyword asks for settlement summaries, and any keyword switches to the
				// transaction detail query.
				if(ObjectUtils.isEmpty(keyword)) {
					loadPage(TYPE_TOTAL);
				} else {
					loadPage(TYPE_DEAL);
				}
			}
		};
	}

}
