/*
 * Shows the signed-in user's registered cars so one can be picked for a violation lookup.
 * onResume, and a RESULT_OK return through onActivityResult, both call onConfirm, which sends the
 * car-list request under codeLoadCars. onSuccess refills the shared cars list and refreshes
 * CarListAdapter, which reads that same list for its row count and row contents. Tapping a row
 * passes that row's CarInfo to ViolationQueryActivity under the key "carinfo". A null or empty
 * list instead sends the user to AddCarActivity and closes this screen.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.CarInfo;
import com.calmeto.mops.ui.activitys.mycarinfo.AddCarActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

import java.util.ArrayList;

/**
 * 违法查询的车辆列表
 *
 */
public class ViolationCarListActivity extends BaseActivity {
	private UserApi carListRequest;//获得车辆列表
	
	private ListView listView;
	
	private String userId;//用户id
	private String carId;//车辆id
	
	/**
	 * Shared by the row click listener, onSuccess and CarListAdapter; row positions index straight
	 * into it, so it should only change together with a notifyDataSetChanged call.
	 */
	ArrayList<CarInfo> cars = new ArrayList<CarInfo>();
	
	private CarListAdapter adapter;//车辆列表适配器
	
	private final int codeLoadCars = 1;
	private final int codeSecond = 2;
	private final int codeThird = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_viocarlist);
		
		carListRequest = new UserApi();
		// Read once at creation; every later list request reuses this id.
		userId = UserSession.getInstance().getCurrentUserData().getUserId();
		//标题
		topBarManager.setTitle("违法查询");
		
		listView = (ListView) findViewById(R.id.mListView);
		//车辆列表项点击后进入违法查询页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(ViolationCarListActivity.this, ViolationQueryActivity.class);
				// The position comes from the adapter backed by cars, so it picks the CarInfo
				// shown in the tapped row.
				i.putExtra("carinfo", cars.get(position));
				startActivity(i);
			}
		});
		adapter = new CarListAdapter(ViolationCarListActivity.this);
		listView.setAdapter(adapter);
		
		findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Hides the layout_dp panel for the rest of this screen's life; nothing here shows
				// it again.
				findViewById(R.id.layout_dp).setVisibility(View.GONE);
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		//获得车辆列表
		onConfirm();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK stores the returned car id and fetches the list again; any other result
		// leaves the list as it is.
		if(resultCode == RESULT_OK){
			carId = data.getStringExtra("carid");
			
			onConfirm();
		}
	}
	
	//获得车辆列表
	private void onConfirm(){
		requestManager.sendRequest(codeLoadCars, carListRequest.listCars(userId));		
	}

	@Override
	public final void onSuccess(int code, BaseResp response) {
		switch (code) {
		case codeLoadCars:
			ArrayList<CarInfo> list = BaseRequestFactory.parseResponseList(response, CarInfo.class);
			// A null or empty response keeps the old list; only a non-empty result replaces it.
			if(list != null && list.size()>0){
				cars.clear();
				cars.addAll(list);
				adapter.notifyDataSetChanged();
			}else{
				//引导去绑定车辆
				ToastUtils.show(this, "请先注册车辆");
				Intent i = new Intent(ViolationCarListActivity.this,AddCarActivity.class);
				i.putExtra("fromoutside", true);
				startActivityForResult(i,0);
				// Closes this screen right after launching AddCarActivity, so the empty car list
				// is not left underneath.
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onFailure(int code, String msg) {
		ToastUtils.show(this, msg);
	}
	
	public final class CarListAdapter extends BaseListAdapter {
	    
		public CarListAdapter(Context context) {
			super(context);
		}
		
		@Override
		public final int getCount() {
			return cars.size();
		}

		@Override
		public final Object getItem(int position) {
			return getCar(position);
		}

		private CarInfo getCar(int position) {
			return cars.get(position);
		}

		@Override
		public final int getLayoutId() {
			return R.layout.carinfo_list_item;
		}

		@Override
		public final View bindView(int position, View listItemView, ViewHolder holder) {
			CarInfo carinfo = getCar(position);
			ImageView iv_bankbackground = null;
			ImageView iv_bankbackground_vio = null;
			
			iv_bankbackground = (ImageView) holder.findView(R.id.iv_bankbackground_carinfo);
			iv_bankbackground_vio = (ImageView) holder.findView(R.id.iv_bankbackground_violation);
			// The item layout carinfo_list_item holds both backgrounds; this list shows the
			// violation one and hides the car-info one.
			iv_bankbackground.setVisibility(View.GONE);
			iv_bankbackground_vio.setVisibility(View.VISIBLE);
				
			TextView tv_carprovince = (TextView) holder.findView(R.id.tv_carprovince);
			TextView tv_carno = (TextView) holder.findView(R.id.tv_carno);
			
			// The plate is split after its first character, for example "粤B12345" gives province
			// "粤" and number "B·12345"; the plate needs at least two characters or substring(1,2)
			// throws.
			String str_carprovince = carinfo.getCarNo().substring(0, 1);
			String str_carno = carinfo.getCarNo().substring(1,2) + "·" + carinfo.getCarNo().substring(2);
			
			tv_carno.setText(str_carno);
			tv_carprovince.setText(str_carprovince);
			
			return listItemView;
		}

		
	}
}
