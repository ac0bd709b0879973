/*
 * Lists the user's cars and leads to their details or to adding one. Every onResume requests the
 * list with ITEM_TYPE_QUERY. A non-empty reply replaces the shared cars list that CarAdapter
 * reads, shows the list and adds an "添加" action to the top bar. An empty or null reply shows the
 * add-card prompt instead and removes that action. Tapping a row passes that CarInfo to
 * MyCarInfoActivity under "carinfo", the key that activity reads.
 */
package com.calmeto.mops.ui.activitys.mycarinfo;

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
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.response.CarInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的车证列表页面
 * 
 */
public class MyCarInfoListActivity extends BaseActivity {
	private ListView listView;
	private TextView addCardView;
	private CarAdapter adapter;
	/**
	 * Backing list for CarAdapter and for row taps; ListView positions index straight into it.
	 */
	ArrayList<CarInfo> cars = new ArrayList<CarInfo>();
	private String userId;
	
	/**
	 * These codes go to requestManager.sendRequest and come back as requestCode in onSuccess and
	 * onFailure.
	 */
	private final int ITEM_TYPE_QUERY = 1;
	private final int ITEM_TYPE_ADD = 2;
	private final int ITEM_TYPE_DELETE = 3;
	
	private UserApi requester ;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_mycarinfolist);
		requester = new UserApi();
		// Read once in onCreate with no login check, so every later list request uses this id.
		userId = UserSession.getInstance().getCurrentUserData().getUserId();
		
		this.topBarManager.setTitle("我的车证");
		listView = (ListView) findViewById(R.id.mListView);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent intent = new Intent(MyCarInfoListActivity.this,
						MyCarInfoActivity.class);
				intent.putExtra("carinfo",
						(Serializable) cars.get(position));
				startActivity(intent);
			}
		});
		addCardView = (TextView) findViewById(R.id.tv_addcard);
		addCardView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				navigateTo(AddCarActivity.class,null);
			}
		});
		adapter = new CarAdapter(this);
		listView.setAdapter(adapter);
		
		findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only hides the layout_dp area; no request or stored value is involved.
				findViewById(R.id.layout_dp).setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 获取车信息的列表
		requestManager.sendRequest(ITEM_TYPE_QUERY,
				requester.listCars(userId));
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp resp) {
		switch (requestCode) {
		case ITEM_TYPE_QUERY:
			ArrayList<CarInfo> _cars = BaseRequestFactory.parseResponseList(resp,
					CarInfo.class);
			if (_cars !=null && _cars.size()>0 ) {
				// Clearing before adding keeps repeated resumes from duplicating entries.
				cars.clear();
				cars.addAll(_cars);
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				addCardView.setVisibility(View.GONE);
				topBarManager.setRightText("添加");
				// The listener is set again on each non-empty reply, replacing the old one; it
				// passes the first car under the key "carInfo", which is spelled differently from
				// the "carinfo" key used for the detail screen.
				topBarManager.setRightClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(MyCarInfoListActivity.this,
								AddCarActivity.class);
						intent.putExtra("carInfo",
								(Serializable) cars.get(0));
						startActivity(intent);
					}
				});
			} else {
				listView.setVisibility(View.GONE);
				addCardView.setVisibility(View.VISIBLE);
				topBarManager.hideMsgAndRightText();
				// Clearing the listener means the top bar no longer opens AddCarActivity while the
				// add-card prompt is shown.
				topBarManager.setRightClickListener(null);
			}
			break;
		// Replies with any other code are ignored.
		default:
			break;
		}
	}

	@Override
	public final void onFailure(int requestCode, String error) {
		ToastUtils.show(this, error);
	}

	public final class CarAdapter extends BaseListAdapter {

		public CarAdapter(Context context) {
			super(context);
		}

		private CarInfo getCarAt(int data) {
			return cars.get(data);
		}

		@Override
		public final Object getItem(int location) {
			return getCarAt(location);
		}

		@Override
		public final int getCount() {
			return cars.size();
		}

		@Override
		public final int getLayoutId() {
			return R.layout.carinfo_list_item;
		}

		@Override
		public final View bindView(int position, View convertView, ViewHolder findViewByHolder) {

			CarInfo car = getCarAt(position);
			TextView carProvince = (TextView) findViewByHolder.findView(R.id.tv_carprovince);
			TextView carno = (TextView) findViewByHolder.findView(R.id.tv_carno);
			
			// Splits the car number into its first character, shown in the province view, and the
			// rest; for "AB12345" the views show "A" and "B·12345". Numbers shorter than two
			// characters make substring throw.
			String area = car.getCarNo().substring(0, 1);

			carno.setText(car.getCarNo().substring(1, 2) + "·"
					+ car.getCarNo().substring(2));
			carProvince.setText(area);

			return convertView;
		}
	}
}
