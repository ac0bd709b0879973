/*
 * Lists saved payment entries for the type given in life_txn_type, shown through
 * ConvenienceCardAdapter. It loads them with a single convenience/query request for page 1 with 10
 * items. A row tap hands the chosen entry back as a Serializable extra named by the class and
 * closes the screen. Any failure or back press closes it with result 0 and no intent.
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
import com.calmeto.mops.ui.history.ConvenienceCardAdapter;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 生活缴费客户信息列表页.
 */
public class LifeTCHistoryActivity extends BaseActivity {

	/**
	 * Fixed at the first page of ten; no paging follows.
	 */
	private final int curPageNo = 1;
	private final int pageSize = 10;
	private Gson gson;
	private String txnType;
	private ListView historyList;
	ConvenienceCardAdapter adapter;

	{
		// The yyyyMMddHHmmss pattern is used for Date fields while the response list is re-parsed
		// in onSuccess.
		gson = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lft_hstr);

		topBarManager.setTitle("历史用户");
		historyList = (ListView) findViewById(R.id.mListView);
		adapter = new ConvenienceCardAdapter(this, new ArrayList<ConvenienceHistoryParam>());
		historyList.setAdapter(adapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// A failed lookup still closes the screen, returning nothing.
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
		// Sent as serverType so the server filters history by this payment type.
		txnType = getIntent().getStringExtra("life_txn_type");
		ConvenienceHistoryParam param = new ConvenienceHistoryParam();
		param.setCurPageNo(curPageNo);
		param.setPageSize(pageSize);
		param.setServerType(txnType);
		param.setUserName(UserSession.getInstance().getUserName());
		String url = "convenience/query";
		requestManager.sendRequest(0, new BaseRequestFactory().createRequest(url, param));
	}

	@Override
	public final void onSuccess(int requestId, BaseResp result) {
		try {
			// The generic map leaves respList as untyped maps and lists.
			Map<String, Object> rsp = BaseRequestFactory.parseResponse(result, new HashMap<String, Object>().getClass());
			// Clearing first keeps a repeated response from duplicating rows.
			adapter.items.clear();
			Type type = new TypeToken<ArrayList<ConvenienceHistoryParam>>() {}.getType();
			// A JSON round trip converts the untyped entries into ConvenienceHistoryParam; if
			// respList is absent the result is null and addAll throws into the catch below.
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
		// Returning no intent lets the caller leave its fields untouched.
		setResult(0);
		finish();
	}
}
