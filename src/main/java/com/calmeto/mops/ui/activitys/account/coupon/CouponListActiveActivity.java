/*
 * Lists coupon activities the user can join, and falls back to the user's own coupons when there
 * are none. Each onResume clears the list and requests coupon/attendList. A non-empty reply fills
 * CouponActiveAdapter; an empty reply or a failure calls onConfirm for the first ten coupons of
 * statusKey. In an activity row, tapping tv_jh either takes the coupon through coupon/take, then
 * opens CouponListActivity and closes this screen, or, for an inactive activity, offers to
 * continue to CardInsuranceActivity. Tapping layout_left opens the activity's detail URL. Three
 * request tags tell the shared onSuccess and onFailure which reply they are handling.
 */
package com.calmeto.mops.ui.activitys.account.coupon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MenuNavigator;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.CouponAdParam;
import com.calmeto.mops.manager.response.coupon.CouponListActivityItem;
import com.calmeto.mops.manager.response.coupon.CouponListItem;
import com.calmeto.mops.manager.response.update.ResuItem;
import com.calmeto.mops.ui.activitys.person.cardinsurance.CardInsuranceActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.coupon.CouponListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.DismissClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 卡券
 */
public class CouponListActiveActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponactive_list);
		// Without a "statuskey" extra the screen shows the active list, "1"; "0" is the only other
		// value the title and click code react to.
		statusKey = getIntent().getStringExtra("statuskey");
		if (statusKey == null) {
			statusKey = "1";
		}
		PrefsUtil.putString(CouponListActiveActivity.this,
				"IS_DIP",
				"");
		topBarManager.setTitle("我的卡券");
		listView = (ListView) findViewById(R.id.mListView);
		topBarManager.setRightIcon(R.mipmap.icon_coupon_right);
		// The right icon opens CouponListActivity with statuskey "0", the expired list, whatever
		// statusKey this screen holds.
		topBarManager.setRightClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("statuskey", "0");
				navigateTo(CouponListActivity.class, params);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The attend list is fetched again on every return to this screen, for example back from
		// the insurance page, and dropping the adapter first keeps old rows from showing while the
		// reload runs.
		listView.setAdapter(null);
		UserApi api = new UserApi();
		requestManager.sendRequest(REQ_ATTEND_LIST, api.createRequest("coupon/attendList", new BaseParam()));
	}

	private String statusKey;

	@Override
	public final void onSuccess(int tag, BaseResp body) {
		switch (tag) {
		case REQ_ATTEND_LIST:
			activityItems =
					BaseRequestFactory.parseResponseList(body,
							CouponListActivityItem.class);
			// An empty or missing activity list falls through to onConfirm, so the user still sees
			// their own coupons.
			if (!ObjectUtils.isEmpty(activityItems)
					&& activityItems.size() > 0) {
				listView.setAdapter(new CouponActiveAdapter(this));
			} else {
				onConfirm();
			}
			break;
		case REQ_TAKE_COUPON:
			// A successful take moves to the coupon list, where the new coupon can be seen.
			// Passing null sends no statuskey, which that screen reads as "1".
			navigateTo(CouponListActivity.class, null);
			finish();
			break;
		case REQ_COUPON_LIST:
			ArrayList<CouponListItem> couponList =
					BaseRequestFactory
							.parseResponseList(body,
									CouponListItem.class);
			if (!ObjectUtils.isEmpty(couponList) && couponList.size() > 0) {
				adapter = new CouponListAdapter(this);
				adapter.addItems(couponList);
				listView.setAdapter(adapter);
				// The top bar is reset here because the fallback list can be either status: with
				// "1" the right icon leads to the expired list, and with "0" it is hidden.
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
				// Only active coupons open the detail page; the id goes under "VALUE", the key
				// CouponDetailActivity reads.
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
			} else {
				showMessage("暂无卡券");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onFailure(int tag, String errorMsg) {
		ToastUtils.showToast(this, errorMsg);
		switch (tag) {
		// A failed attend-list request is treated like an empty one: the toast shows and the
		// coupon list loads instead.
		case REQ_ATTEND_LIST:
			onConfirm();
			break;
		// A failed take leaves the user on this screen with only the toast.
		case REQ_TAKE_COUPON:
			break;
		case REQ_COUPON_LIST:
			showMessage(errorMsg);
			break;
		default:
			break;
		}
	}

	/**
	 * Rows come from activityItems, the list kept by the last REQ_ATTEND_LIST reply; a new adapter
	 * is built for each such reply rather than refilling the old one.
	 */
	public final class CouponActiveAdapter extends BaseListAdapter<CouponListActivityItem> {
		public CouponActiveAdapter(Context context) {
			super(context, activityItems);
		}

		@Override
		public final int getLayoutId() {
			return R.layout.item_coupon_active;
		}

		@Override
		public final View bindView(final int position, View convertView, final ViewHolder holder) {
			final CouponListActivityItem record = (CouponListActivityItem) getItem(position);
			TextView name = (TextView) holder.findView(R.id.tv_name);
			name.setText(record.getActivityName());
			TextView content = (TextView) holder.findView(R.id.tv_content);
			content.setText(record.getActivityContent());
			final View tv_jh = holder.findView(R.id.tv_jh);
			// Listeners are rebuilt on every bind because row views are recycled; each one
			// captures the item at this position, so a tap acts on the row being shown.
			tv_jh.setOnClickListener(new CouponActionListener(1, activityItems.get(position)));
			final View layout_left = holder.findView(R.id.layout_left);
			layout_left.setOnClickListener(new CouponActionListener(2, activityItems.get(position)));
			return convertView;
		}
	}

	/**
	 * actionType 1 handles the take button and 2 the detail area; any other value does nothing.
	 */
	public final class CouponActionListener implements OnClickListener {
		public int actionType;
		public CouponListActivityItem activityItem;

		public CouponActionListener(int actionType, CouponListActivityItem activityItem) {
			this.activityItem = activityItem;
			this.actionType = actionType;
		}

		@Override
		public final void onClick(View v) {
			switch (actionType) {
			case 1:
				if (!ObjectUtils.isEmpty(activityItem)) {
					// An active activity is taken at once; an inactive one goes through the
					// card-insurance dialog first.
					if (activityItem.isActive()) {
						UserApi api = new UserApi();
						CouponAdParam param = new CouponAdParam();
						param.activityNo = activityItem.getActivityNo();
						requestManager.sendRequest(REQ_TAKE_COUPON, api.createRequest("coupon/take", param));
					} else {
						showDialog(activityItem.getActivityNo());
					}
				}
				break;
			case 2:
				// With no detail URL the tap does nothing.
				if (!ObjectUtils.isEmpty(activityItem.getDetailUrl())) {
					ResuItem item = new ResuItem();
					item.title = activityItem.getActivityName();
					item.linkUrl = activityItem.getDetailUrl();
					MenuNavigator.openWebItem(CouponListActiveActivity.this, item);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Kept as a field so that the continue listener, which is built before createDialog returns,
	 * can dismiss this same dialog when clicked.
	 */
	AlertDialog dialog;

	/**
	 * The continue button dismisses the dialog and opens CardInsuranceActivity with need62 set to
	 * true; the cancel button is handled by a DismissClickListener built on the same helper.
	 */
	private void showDialog(String activityNo) {
		DialogHelper helper = new DialogHelper();
		dialog =
				helper.createDialog(
						this,
						null,
						"银联超值大礼包需绑定银行卡并支付1元购买10万保额的银行卡保障险后使用。\n是否继续？",
						"继续",
						"取消",
						new OnClickListener() {
						@Override
							public final void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(CouponListActiveActivity.this, CardInsuranceActivity.class);
								intent.putExtra("need62", true);
								startActivity(intent);
							}
						}, new DismissClickListener(helper));
		dialog.show();
	}

	CouponListAdapter adapter;
	/**
	 * Tags that tell replies apart in onSuccess and onFailure: 1 for the attend list, 2 for take,
	 * 3 for the coupon list.
	 */
	private final int REQ_ATTEND_LIST = 1;
	private final int REQ_TAKE_COUPON = 2;
	private final int REQ_COUPON_LIST = 3;
	private ListView listView;
	private ArrayList<CouponListActivityItem> activityItems;

	/**
	 * Always asks for page 1 with size 10 of statusKey's list; this screen never requests further
	 * pages.
	 */
	private void onConfirm() {
		Map<String, String> inputMap = new HashMap<String, String>();
		inputMap.put("status", statusKey);
		inputMap.put("pageNo", "1");
		inputMap.put("pageSize", "10");
		requestManager.sendRequest(REQ_COUPON_LIST,
				new BaseRequestFactory().createRawJsonRequest("coupon/coupon",
						JsonUtils.toJson(inputMap)));
	}

}
