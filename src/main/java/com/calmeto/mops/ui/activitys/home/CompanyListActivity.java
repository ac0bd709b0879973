/*
 * Fetches the list of supported companies and shows each one's merchant name in a ListView.
 * onCreate sends one request for product type "01" under request code 0. onSuccess parses the
 * reply into the companies field and only then attaches a CompanyAdapter, which reads that field
 * directly. An empty result or a failure shows the no-data message instead, and a failure also
 * toasts the server message.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.AccountRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.CompanyParam;
import com.calmeto.mops.manager.response.CompanyBean;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

import java.util.ArrayList;

public class CompanyListActivity extends BaseActivity {

	private ListView listView;

	/**
	 * Only onSuccess fills this. The adapter's getCount and getBean read it directly, so it must
	 * be non-null before the adapter exists.
	 */
	ArrayList<CompanyBean> companies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companylist);
		topBarManager.setTitle("支持单位列表");
		listView = (ListView) findViewById(R.id.mListView);
		AccountRequests requestBuilder = new AccountRequests();
		CompanyParam param = new CompanyParam();
		param.productType = "01";
		requestManager.sendRequest(0,
				requestBuilder.createRequest("hnOrderPay/company", param));
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp response) {
		if (requestCode == 0) {
			companies = BaseRequestFactory.parseResponseList(response, CompanyBean.class);
			// A null list and an empty list are handled the same way: no adapter is set and the
			// no-data message is shown.
			if (companies == null || companies.isEmpty() || companies.size() <= 0) {
				showMessage("暂无数据");
			} else {
				// The adapter is created only on this branch, so companies is known to be
				// non-empty whenever getCount runs.
				CompanyAdapter adapter = new CompanyAdapter(this);
				listView.setAdapter(adapter);
			}

		}
	}

	@Override
	public final void onFailure(int requestCode, String msg) {
		ToastUtils.show(this, msg);
		showMessage("暂无数据");
	}

	public final class CompanyAdapter extends BaseListAdapter {

		public CompanyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return companies.size();
		}

		@Override
		public Object getItem(int position) {
			return getBean(position);
		}

		private CompanyBean getBean(int position) {
			CompanyBean bean = companies.get(position);
			return bean;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are list positions, so an id changes if the list is reordered.
			return position;
		}

		@Override
		public final int getLayoutId() {
			return R.layout.item_tv;
		}

		@Override
		public final View bindView(int position, View convertView,
				ViewHolder holder) {
			// Only the merchant name is bound into the row's tv_name view.
			CompanyBean bean = getBean(position);
			TextView tv_name = (TextView) holder.findView(R.id.tv_name);
			tv_name.setText(bean.getMchntName());
			return convertView;
		}

	}

}
