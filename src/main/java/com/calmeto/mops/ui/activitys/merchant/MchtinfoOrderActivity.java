/*
 * Shows a paged list of transaction records for one merchant picked from the list passed in the
 * intent, filtered by a date range and an optional search keyword. Every query is sent as handler
 * message 3003 to onConfirm, which builds the request from pageNo, the selected merchant code, the
 * selected date code and the keyword. The reply comes back in onSuccess or onFailure under the
 * same code. The refreshing flag and pageNo are shared state: refreshOrders sets refreshing and
 * resets to page 1 so the reply replaces the list, while load-more clears refreshing and bumps the
 * page so the reply is appended. The keyword comes back from MchtinfoSearchActivity through
 * onActivityResult, and back clears an active keyword before it finishes the screen.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.EmployeeRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.QueryTxnParam;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.manager.response.mpos.TxnRecord;
import com.calmeto.mops.ui.activitys.unionpay.transaction.MposDetailActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.LoadingMoreListView;
import com.calmeto.mops.widget.address.MerchantSelectDialog;

import java.util.ArrayList;

public class MchtinfoOrderActivity extends BaseActivity implements View.OnClickListener {
	private View dopView;
	ArrayList<UserMchtInfos> mchtInfoList;
	UserMchtInfos selectedMchtInfo;
	/**
	 * Date filter options filled in onCreate; each UserMchtInfos is reused so its code becomes
	 * dateType in the query and its name becomes the label.
	 */
	ArrayList<UserMchtInfos> dateInfoList = new ArrayList<>();
	UserMchtInfos selectedDateInfo;
	private View emptyLayout;
	private TextView emptyText;
	/**
	 * Set by the date dialog and cleared by handleBack; while false, a returned search forces the
	 * one-month filter.
	 */
	boolean dateFilterApplied; // 是否选择了具体日期。
	TextView merchantNameView;
	TextView dayNameView;
	private EditText searchEdit; // 搜索框
	private SwipeRefreshLayout refreshLayout;
	public LoadingMoreListView recordList;
	RecordAdapter recordAdapter;
	MerchantSelectDialog merchantPopup;
	MerchantSelectDialog dayPopup;
	ImageView merchantArrow, dayArrow;
	/**
	 * True means the next 3003 reply replaces records; false means it is appended as a further
	 * page.
	 */
	public boolean refreshing = false;
	/**
	 * Routes message 3003 to onConfirm so the first load, refresh and load-more all query the same
	 * way; other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 3003:
				MchtinfoOrderActivity.this.onConfirm();
				break;
			default:
				break;
			}
		}
	};
	/** 初始化页码 */
	int pageNo = 1;
	private String keyword = "";
	/**
	 * Set after a search result is handled while no date was chosen, so returning with the same
	 * keyword does not reload; reset by handleBack.
	 */
	private boolean searchLoaded;
	/**
	 * Index into mchtInfoList from the "VALUE" extra, default 0; picks the merchant shown first
	 * and must lie within the list.
	 */
	private int initialIndex;
	/**
	 * Backing list read directly by RecordAdapter; cleared only when a reply arrives with
	 * refreshing set.
	 */
	private ArrayList<TxnRecord> records = new ArrayList<>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mchtinfo_order);
		mchtInfoList = (ArrayList<UserMchtInfos>) getIntent().getSerializableExtra("DATA_BEAN");
		initialIndex = getIntent().getIntExtra("VALUE", 0);
		topBarManager.hide();
		emptyLayout = findViewById(R.id.layout_empty);
		emptyText = (TextView) findViewById(R.id.iv_empty_data);
		recordList = (LoadingMoreListView) findViewById(R.id.mLoadingMoreListView);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		dopView = findViewById(R.id.view_dop);
		merchantNameView = (TextView) findViewById(R.id.tv_merchantname);
		dayNameView = (TextView) findViewById(R.id.tv_day);
		searchEdit = (EditText) findViewById(R.id.edit_serach);
		merchantArrow = (ImageView) findViewById(R.id.icon_merchant);
		dayArrow = (ImageView) findViewById(R.id.icon_day);
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.layout_serach).setOnClickListener(this);
		findViewById(R.id.layout_merchant).setOnClickListener(this);
		findViewById(R.id.layout_day).setOnClickListener(this);
		recordList.setOnItemClickListener(new ItemClickListener());
		recordList.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {
			@Override
			public final void onLoadMore() {
				// Clearing refreshing makes the reply append; onFailure rolls the page increment
				// back if this load fails.
				refreshing = false;
				pageNo++;
				handler.sendEmptyMessage(3003);
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				refreshOrders();
			}
		});
		findViewById(R.id.layout_serach_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openSearch();
			}
		});
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openSearch();
			}
		});
		// Codes "0" to "4" are sent as dateType; their order matters, since index 0 is the default
		// and index 2 is forced by onActivityResult.
		UserMchtInfos mchtInfos = new UserMchtInfos();
		mchtInfos.setMchtCode("0");
		mchtInfos.setMchtName("今天");
		dateInfoList.add(mchtInfos);
		mchtInfos = new UserMchtInfos();
		mchtInfos.setMchtCode("1");
		mchtInfos.setMchtName("近7天");
		dateInfoList.add(mchtInfos);
		mchtInfos = new UserMchtInfos();
		mchtInfos.setMchtCode("2");
		mchtInfos.setMchtName("近一个月");
		dateInfoList.add(mchtInfos);
		mchtInfos = new UserMchtInfos();
		mchtInfos.setMchtCode("3");
		mchtInfos.setMchtName("近三个月");
		dateInfoList.add(mchtInfos);
		mchtInfos = new UserMchtInfos();
		mchtInfos.setMchtCode("4");
		mchtInfos.setMchtName("近一年");
		dateInfoList.add(mchtInfos);
		// The merchant dialog and the first merchant are set up only when the intent carried a
		// list.
		if (mchtInfoList != null) {
			merchantPopup = new MerchantSelectDialog(this, mchtInfoList, new MerchantSelectDialog.OnMerchantSelectedListener() {
				@Override public void onSelected(int pos) {
					selectedMchtInfo = mchtInfoList.get(pos);
					merchantNameView.setTextColor(getResources().getColor(R.color.color_4497ff));
					merchantNameView.setText(selectedMchtInfo.getMchtName());
					merchantPopup.dismiss();
					refreshOrders();
				}
			});
			// Marks the starting merchant in the dialog so it matches selectedMchtInfo set below.
			merchantPopup.notifyItem(initialIndex);
			merchantPopup.dismissCallback = new MerchantSelectDialog.OnDismissCallback() {
				@Override
				public void onDismiss() {
					merchantArrow.setImageResource(R.mipmap.icon_top_no);
				}
			};
			selectedMchtInfo = mchtInfoList.get(initialIndex);
			merchantNameView.setText(selectedMchtInfo.getMchtName());
        }
        // Picking a date sets dateFilterApplied, so later searches keep this date instead of
        // switching to one month.
        dayPopup = new MerchantSelectDialog(this, dateInfoList, new MerchantSelectDialog.OnMerchantSelectedListener() {
			@Override public void onSelected(int pos) {
				dateFilterApplied = true;
				selectedDateInfo =  dateInfoList.get(pos);
				dayNameView.setTextColor(getResources().getColor(R.color.color_4497ff));
				dayNameView.setText(selectedDateInfo.getMchtName());
				dayPopup.dismiss();
				refreshOrders();
			}
		});

		dayPopup.dismissCallback = new MerchantSelectDialog.OnDismissCallback() {
			@Override
			public void onDismiss() {
				dayArrow.setImageResource(R.mipmap.icon_top_no);
			}
		};
		// Starts on "今天" (index 0); the onConfirm call that follows loads page 1 into the still
		// empty records.
		selectedDateInfo =  dateInfoList.get(0);
        dayNameView.setText(selectedDateInfo.getMchtName());
        onConfirm();
    }


    /** 查询流水 */
    private void onConfirm() {
        // Page size is fixed at 10, so pageNo 3 asks for records 21 to 30; the merchant code, date
        // code and keyword come from the current selections.
        QueryTxnParam param = new QueryTxnParam();
        param.curPageNo = pageNo;
        param.mchntCode = selectedMchtInfo.getMchtCode();
        param.pageSize = 10;
        param.dateType = selectedDateInfo.getMchtCode();
        param.searchStr = keyword;
        // Request code 3003 ties this query to the matching cases in onSuccess and onFailure.
        requestManager.sendRequest(3003,
                new EmployeeRequests().createRequest("querytxn/list", param));
    }

    @Override public final void onSuccess(int reqCode, BaseResp response) {
        switch (reqCode) {
            case 3003:
                // Stops the pull-to-refresh spinner, then clears records only for a refresh so a
                // loaded page is appended otherwise.
                refreshLayout.setRefreshing(false);
                if (refreshing) {
                    records.clear();
                }
                ArrayList<TxnRecord> recordArrayList = BaseRequestFactory.parseResponseList(response,
                        TxnRecord.class);
                // An empty page with nothing shown puts the server message in the empty layout and
                // skips the adapter update; with earlier pages shown it marks the list end.
                if (ObjectUtils.isEmpty(recordArrayList) || recordArrayList.isEmpty()) {
                    if (records.isEmpty()) {
                        showEmptyMessage(response.errMsg);
                        break;
                    } else {
                        recordList.setEnd(true);
                    }
                } else {
                    records.addAll(recordArrayList);
                    recordList.setEnd(true);
                }
                // Any reply that reaches here has records to show, so the list replaces the empty
                // layout.
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // The adapter is created on the first reply with data and only notified
                // afterwards.
                if (recordAdapter == null) {
                    recordAdapter = new RecordAdapter(this);
                    recordList.setAdapter(recordAdapter);
                } else {
                    recordAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /** 显示错误信息 */
    private void showEmptyMessage(String msg) {
        emptyText.setText(msg);
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override public final void onFailure(int reqCode, String retCode, String retMsg) {
        refreshLayout.setRefreshing(false);
        switch (reqCode) {
            case 3003:
                // A failed load-more with records on screen moves pageNo back, e.g. from 3 to 2,
                // so the next load-more asks for page 3 again; a failed first load or refresh
                // shows retMsg instead.
                if (!refreshing && !records.isEmpty()) {
                    pageNo--;
                    recordList.setEnd(true);
                } else {
                    showEmptyMessage(retMsg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the activity's records list directly, so any change to records needs
     * notifyDataSetChanged to show.
     */
    public final class RecordAdapter extends BaseListAdapter {
        public RecordAdapter(Context context) {
            super(context);
        }

        @Override public final int getCount() {
            return records.size();
        }

        public final TxnRecord getRecord(int position) {
            return records.get(position);
        }

        @Override public final Object getItem(int arg0) {
            return getRecord(arg0);
        }

        @Override public final long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public final int getLayoutId() {
            return R.layout.mpos_item_group_child;
        }

        @Override
        public final View bindView(int position, View convertView, ViewHolder viewHolder) {
            TxnRecord record = getRecord(position);
            TextView textView = (TextView) viewHolder.findView(R.id.tv_xf);
            textView.setText(record.getTxnTypeMessage());
            textView = (TextView) viewHolder.findView(R.id.tv_status);
            textView.setText(record.getTxnFlagMessage());
            TextView tvStatus = (TextView) viewHolder.findView(R.id.tv_status);
            textView = (TextView) viewHolder.findView(R.id.tv_lz);
            textView.setText("来自" + record.custPhone);
            // Flag "TS" colours the status blue and any other non-empty flag red; an empty flag
            // leaves the colour as it was.
            if (!ObjectUtils.isEmpty(record.getTxnFlag())) {
                switch (record.getTxnFlag()) {
					case "TS":
						tvStatus.setTextColor(getResources().getColor(R.color.blue));
						break;
                    default:
						tvStatus.setTextColor(getResources().getColor(R.color.red));
						break;
                }
            }

            // With neither issuer nor card number, the time goes into tv_yh and the time and card
            // views are hidden. Otherwise all three are shown and filled, and making them visible
            // again matters because item views are reused.
            if (ObjectUtils.isEmpty(record.getIssuerName()) && ObjectUtils.isEmpty(record.getShortCardNo())) {
                textView = (TextView) viewHolder.findView(R.id.tv_yh);
                textView.setText(DateUtil.formatDateTime(record.getTxnTime()));
                textView = (TextView) viewHolder.findView(R.id.tv_time);
                textView.setVisibility(View.GONE);
                textView = (TextView) viewHolder.findView(R.id.tv_yhk);
                textView.setVisibility(View.GONE);
            } else {
                textView = (TextView) viewHolder.findView(R.id.tv_time);
                textView.setVisibility(View.VISIBLE);
                textView = (TextView) viewHolder.findView(R.id.tv_yhk);
                textView.setVisibility(View.VISIBLE);
                textView = (TextView) viewHolder.findView(R.id.tv_yh);
                textView.setText(record.getIssuerName());
                textView = (TextView) viewHolder.findView(R.id.tv_yhk);
                textView.setText(record.getShortCardNo());
                textView = (TextView) viewHolder.findView(R.id.tv_time);
                textView.setText(DateUtil.formatDateTime(record.getTxnTime()));
            }
            textView = (TextView) viewHolder.findView(R.id.tv_money);
            textView.setText(record.totalAmount);
            return convertView;
        }
    }

	// 点击事件监听
	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Opens the detail screen for the tapped record, passing it as "DATA_BEAN" with "SELECTED"
		 * 0.
		 */
		@Override public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			TxnRecord record = recordAdapter.getRecord(position);
			if (!ObjectUtils.isEmpty(record)) {
				Intent intent = new Intent(MchtinfoOrderActivity.this, MposDetailActivity.class);
				intent.putExtra("SELECTED", 0);
				intent.putExtra("DATA_BEAN", record);
				final MchtinfoOrderActivity self = MchtinfoOrderActivity.this;
				self.startActivity(intent);
			}
		}
	}

	@Override
	protected void onPause() {
		// Suppresses the transition animation when this screen is paused.
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
			handleBack();
			break;
		case R.id.layout_serach: // 搜索。
			openSearch();
			break;
		case R.id.layout_merchant: // 商户选择
			// Opening a dropdown switches its arrow icon; the dialog's dismiss callback switches
			// it back.
			merchantPopup.showAsDropDown(dopView);
			merchantArrow.setImageResource(R.mipmap.ionc_top_yes);
			break;
		case R.id.layout_day: // 日期选择
			dayPopup.showAsDropDown(dopView);
			dayArrow.setImageResource(R.mipmap.ionc_top_yes);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the current keyword as "info" to prefill the search screen; request code 1 is matched
	 * in onActivityResult.
	 */
	final void openSearch() {
		Intent intent = new Intent(MchtinfoOrderActivity.this, MchtinfoSearchActivity.class);
		intent.putExtra("info", keyword);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 1);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is what MchtinfoSearchActivity.finish sets, with the keyword in "VALUE".
		if (requestCode == 1 && resultCode == 1) {
			String keyword = data.getStringExtra("VALUE");
			// A non-empty keyword shows the search bar in place of the title and search button; an
			// empty one restores them.
			if (!ObjectUtils.isEmpty(keyword)) {
				findViewById(R.id.layout_serach_edit).setVisibility(View.VISIBLE);
				findViewById(R.id.title).setVisibility(View.GONE);
				findViewById(R.id.layout_serach).setVisibility(View.GONE);
			} else {
				findViewById(R.id.layout_serach_edit).setVisibility(View.GONE);
				findViewById(R.id.title).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_serach).setVisibility(View.VISIBLE);
			}
			// Before any date was chosen, a search also switches the filter to index 2, "近一个月",
			// and marks it in the dialog.
			if (!dateFilterApplied) {
				// 没有选择过日期时，切换到“近一个月”
				selectedDateInfo = dateInfoList.get(2);
				dayNameView.setTextColor(getResources().getColor(R.color.color_4497ff));
				dayNameView.setText(selectedDateInfo.getMchtName());
				dayPopup.notifyItem(2);
				Logger.log(getClass(), MchtinfoOrderActivity.this.keyword.equals(keyword) + " isLoad:" + searchLoaded);
				// 与上次搜索的关键字一致
				if (this.keyword.equals(keyword)) {
					// 如果没有加载过，直接刷新。
					if (!searchLoaded) {
						// An unchanged keyword reloads only if this search was not loaded yet.
						refreshOrders();
					}
				} else {
					// 如果不相等，直接填入，刷新。
					this.keyword = keyword;
					searchEdit.setText(this.keyword);
					searchEdit.setSelection(searchEdit.length());
					refreshOrders();
				}
				// Returning again with the same keyword and no date chosen now skips the reload.
				searchLoaded = true;
			} else {
				// With a user-chosen date, the date is kept and the list reloads only when the
				// keyword changed.
				if (!this.keyword.equals(keyword)) {
					// 如果不相等，直接填入，刷新。
					this.keyword = keyword;
					searchEdit.setText(this.keyword);
					searchEdit.setSelection(searchEdit.length());
					refreshOrders();
				}
			}
		}
	}

	/**
	 * Resets to page 1 with refreshing set so the reply replaces records; the query goes through
	 * the handler.
	 */
	final void refreshOrders() {
		this.refreshing = true;
		this.pageNo = 1;
		handler.sendEmptyMessage(3003);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled; repeats fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleBack() {
		// With an active keyword, the first back clears the search, resets the date to "今天" and
		// reloads; a back with no keyword finishes the screen.
		if (!ObjectUtils.isEmpty(keyword)) {
			findViewById(R.id.layout_serach_edit).setVisibility(View.GONE);
			findViewById(R.id.title).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_serach).setVisibility(View.VISIBLE);
			keyword = "";
			searchLoaded = false;
			dateFilterApplied = false;
			selectedDateInfo = dateInfoList.get(0);
			dayNameView.setText(selectedDateInfo.getMchtName());
			dayPopup.notifyItem(0);
			refreshOrders();
		} else {
			finish();
		}
	}
}
