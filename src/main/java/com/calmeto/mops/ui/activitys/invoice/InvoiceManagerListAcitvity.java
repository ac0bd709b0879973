/*
 * Lists invoices page by page from the "invoice/query" endpoint, with pull-to-refresh, load-more,
 * tap-to-view and an edit mode toggled from the top bar. onConfirm is the single entry point for
 * loading. The isRefreshing flag, set by whatever triggers it, decides whether onConfirm restarts
 * at page 1 or fetches the next page. onSuccess reads the same flag to decide whether to replace
 * the rows or append to them. List pages come back as request 1002, while deletes go out as
 * request 1001 and, on success, trigger a full reload.
 */
package com.calmeto.mops.ui.activitys.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.ShopRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.invoice.InvoiceQueryParam;
import com.calmeto.mops.manager.request.user.LongIdParam;
import com.calmeto.mops.manager.response.invoice.InvoiceInfo;
import com.calmeto.mops.ui.invoice.InvoiceManagerAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票管家
 *
 */
public class InvoiceManagerListAcitvity extends BaseActivity implements InvoiceManagerAdapter.InvoiceActionListener {

    private ShopRequests requestBuilder;

    private SwipeRefreshLayout refreshLayout;
	public LoadingMoreListView listView;
	private LinearLayout emptyLayout;
    /**
     * Last page number requested; it is 0 only between a reset and the increment in onConfirm, so
     * a fresh load always asks for page 1.
     */
    private int pageNo;
    /**
     * Flipped by the top-bar button and handed to the adapter through isEditable; it is not reset
     * when the list reloads.
     */
    boolean editMode;

    final private int reloadMessageWhat = 3001;
    /**
     * True makes the next onConfirm and its response a fresh load from page 1, and false makes
     * them append the next page. onResume, pull-to-refresh and a successful delete set it to true;
     * load-more sets it to false.
     */
    public boolean isRefreshing = false;
    /**
     * Created on the UI thread with the activity. Load-more posts reloadMessageWhat here, so the
     * page request starts after the list view's callback has returned rather than inside it.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == reloadMessageWhat) {
				onConfirm();
            }
        }

    };

    InvoiceManagerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_manager_list);
        requestBuilder = new ShopRequests();

        initTopBar();
		emptyLayout = (LinearLayout) findViewById(R.id.empty_ll);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        listView = (LoadingMoreListView) findViewById(R.id.mLoadingMoreListView);
        Button addInvoiceBtn = (Button) findViewById(R.id.addInvoiceBtn);

        addInvoiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                startActivityIfLoggedIn(AddInvoiceActivity.class);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                onConfirm();
            }
        });

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                // The list only gets an adapter in onSuccess, so any row that can be tapped comes
                // from a non-null adapter.
                InvoiceInfo invoiceInfo = (InvoiceInfo) adapter.getItem(position);

                Intent intent = new Intent(InvoiceManagerListAcitvity.this, InvoiceStatusDisplayActivity.class);
                intent.putExtra("invoice_info", invoiceInfo);
                startActivity(intent);
            }
        });

		listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				isRefreshing = false;
				handler.sendEmptyMessage(reloadMessageWhat);
            }
        });

    }

	private void initTopBar() {
		topBarManager.setTitle("发票管家");
		topBarManager.setRightText("管理");
		topBarManager.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle does nothing until a non-empty page has created an adapter;
				// notifyDataSetChanged redraws the rows after the mode flips.
				if (adapter != null) {
					if (editMode) {
						editMode = false;
						topBarManager.setRightText("管理");
					} else {
						editMode = true;
						topBarManager.setRightText("完成");
					}
					adapter.notifyDataSetChanged();
				}

            }

        });
	}


    @Override
    protected void onResume() {
        super.onResume();
		// Runs on first show and on every return to the screen, for example after adding an
		// invoice, so the list restarts from page 1 each time.
		isRefreshing = true;
		onConfirm();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

	public final void onConfirm() {

		// On a refresh, pageNo is reset to 0 and the current rows are emptied at once, and the
		// increment below turns 0 into page 1. Load-more skips this block, so after page 2 has
		// loaded, pageNo goes from 2 to 3.
		if (isRefreshing) {
			pageNo = 0;
			if (adapter != null) {
				adapter.items.clear();
				adapter.notifyDataSetChanged();
            }
        }
        pageNo++;
        InvoiceQueryParam param = new InvoiceQueryParam();
        param.setPageNo(pageNo);
        param.setPageSize(10);
        // The page size is fixed at 10, and the response is routed back under request code 1002.
        requestManager.sendRequest(1002, requestBuilder.createRequest("invoice/query", param));
    }

	@Override
	public final void onSuccess(int requestCode, BaseResp response) {
		switch (requestCode) {
			// A delete succeeded, so the list reloads from page 1 without the removed row.
			case 1001:
				isRefreshing = true;
				onConfirm();
				break;
			case 1002:
				refreshLayout.setRefreshing(false);
				List<InvoiceInfo> invoiceList = BaseRequestFactory.parseResponseList(response, InvoiceInfo.class);

				if (invoiceList != null) {
					if (invoiceList.size() > 0) {
						List<InvoiceInfo> items = new ArrayList<InvoiceInfo>();
						// When appending, the adapter's own list is extended in place and wrapped
						// in a new adapter. When refreshing, a new list is used, so earlier pages
						// are dropped.
						if (this.adapter != null && !isRefreshing) {
							items = this.adapter.items;
						}
						items.addAll(invoiceList);
						emptyLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter = new InvoiceManagerAdapter(this, items, this);
						listView.setAdapter(adapter);
					} else {
						// An empty page during load-more means the end. The list is marked
						// finished and pageNo steps back, for example from 3 to 2, so the last
						// real page number is kept.
						if (!isRefreshing) {
							listView.setEnd(true);
							pageNo--;
                        }
                    }
                }

				// A first page that is empty or did not parse shows the empty layout in place of
				// the list.
				if ((invoiceList == null || invoiceList.size() == 0) && isRefreshing) {
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }

    }

	@Override
	public final void onFailure(int requestCode, String failureMessage) {
		super.onFailure(requestCode, failureMessage);
    }

    @Override
	public final void onFailure(int requestCode, String errorCode, String failureMessage) {
		ToastUtils.show(this, failureMessage);
        switch (requestCode) {
            case 1002:
				// These two gateway codes close the screen instead of showing an error inline.
				if (errorCode.equals("GW.301") || errorCode.equals("GW.317")) {// 接口错误码
                    finish();
                } else {
                    refreshLayout.setRefreshing(false);
					// If a load-more fails while rows are already shown, the list is just marked
					// finished. A failed refresh, or a failure with nothing shown, reports the
					// message instead.
					if (!isRefreshing && adapter != null && !adapter.items.isEmpty()) {
						listView.setEnd(true);
					} else {
						showMessage(failureMessage);
					}
				}
                break;
            default:
                break;
        }
	}

    @Override
    public final void onDelete(Long id) {
        LongIdParam param = new LongIdParam();
        param.setId(id);
        requestManager.sendRequest(1001, requestBuilder.createRequest("invoice/delete", param));
    }

    @Override
    public final boolean isEditable() {
        return editMode;
    }

}
