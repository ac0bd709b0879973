/*
 * Lists the user's saved payment customers for the type passed as life_txn_type, using
 * ConvenienceCustomerAdapter. It sends one convenience/query request for page 1 of size 10. The
 * response's respList replaces the adapter items. Tapping a row returns that entry as a
 * Serializable extra keyed by the class name and finishes. A network failure, a parse error or
 * back finishes with result 0 and no data, so the caller tells outcomes apart by whether data is
 * present.
 */
package com.calmeto.mops.ui.activitys.mpostxn.lifetxn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.datayp.android.mpos.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.mpos.ConvenienceHistoryParam;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.history.ConvenienceCustomerAdapter;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 生活缴费客户信息列表页.
 */
public class LifeEWHistoryActivity extends BaseActivity {

	/**
	 * Only this first page is ever requested; no further pages are fetched.
	 */
	private final int curPageNo = 1;
	private final int pageSize = 10;
	private Gson gson;
	private String txnType;
	private ListView historyList;
	ConvenienceCustomerAdapter adapter;

	{
		// The pattern applies to any Date fields while respList is rewritten to JSON and parsed
		// back in onSuccess.
		gson = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lft_hstr);

		topBarManager.setTitle("历史用户");
		historyList = (ListView) findViewById(R.id.mListView);
		adapter = new ConvenienceCustomerAdapter(this, new ArrayList<ConvenienceHistoryParam>());
		historyList.setAdapter(adapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// If the lookup throws, the screen still finishes, but without data.
				try {
					ConvenienceHistoryParam his = adapter.items.get(i);
					Intent intent = new Intent();
					intent.putExtra(ConvenienceHistoryParam.class.getName(), his);
					setResult(0, intent);
				} catch (Exception e) {
					setResult(0);
				}
				finish();
			}
		});
		// Becomes the query's serverType, for example "4" from ElectricityTxnActivity.
		txnType = getIntent().getStringExtra("life_txn_type");
		ConvenienceHistoryParam param = new ConvenienceHistoryParam();
		param.setCurPageNo(curPageNo);
		param.setPageSize(pageSize);
		param.setServerType(txnType);
		param.setUserName(UserSession.getInstance().getUserName());
		String url = "convenience/query";
		// Request id 0; onSuccess does not check the id.
		requestManager.sendRequest(0, new BaseRequestFactory().createRequest(url, param));
	}

	@Override
	public final void onSuccess(int requestId, BaseResp result) {
		try {
			// Parsed into a plain map, so respList arrives as nested maps and lists rather than
			// typed objects.
			Map<String, Object> rsp = BaseRequestFactory.parseResponse(result, new HashMap<String, Object>().getClass());
			// Cleared first so a repeated success replaces the list instead of appending to it.
			adapter.items.clear();
			Type type = new TypeToken<ArrayList<ConvenienceHistoryParam>>() {}.getType();
			// Round-trips through JSON to turn the nested maps into ConvenienceHistoryParam
			// objects; a missing respList becomes "null", parses to null and makes addAll throw,
			// which ends in goBack.
			ArrayList<ConvenienceHistoryParam> pList = gson.fromJson(gson.toJson(rsp.get("respList")), type);
			adapter.items.addAll(pList);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.error(this.getClass(), "获取缴费历史失败", e);
			goBack();
		}
	}

	@Override
	public final void onFailure(int requestId, String errMsg) {
		ToastUtils.show(this, errMsg);
		goBack();
	}

	@Override
	public final void goBack() {
		// Result code 0 with no intent, so ElectricityTxnActivity.onActivityResult skips its
		// update.
		setResult(0);
		finish();
	}
}
