/*
 * Shows one saved car's details and lets the user delete it. onResume reads the CarInfo passed
 * under the "carinfo" extra and requests its full record with request code 0. onSuccess fills the
 * text views from that reply and stores its id and car number in preferences. The delete button
 * asks for confirmation and then sends request code 1. Any successful reply whose code is not 0
 * counts as the delete finishing, which clears the stored id and closes the screen. Failures of
 * either request only show the error text.
 */
package com.calmeto.mops.ui.activitys.mycarinfo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.request.DelCarInfoParam;
import com.calmeto.mops.manager.request.bank.CarInfoParam;
import com.calmeto.mops.manager.response.CarInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;

/**
 * 我的车证
 */
public class MyCarInfoActivity extends BaseActivity {
	private Button deleteButton;
	
	private TextView carNoView ;// 车牌号
	private TextView carTypeView ;// 车辆类型
	private TextView engineNoView ;// 发动机号
	private TextView nameView ;// 姓名
	private TextView licenceNoView ;// 驾驶证号
	private TextView licenceAreaView ;// 发证地区
	private TextView memoView ;// 备注
	private TextView driverTypeView;
	private TextView pointsView;//扣分
	private TextView issueView;//发证机关
	private ScrollView scrollView;
	/**
	 * carInfo is the entry handed over on the intent and supplies only the id to query;
	 * loadedCarInfo is the server's full record that the views display.
	 */
	private CarInfo carInfo ;
	private CarInfo loadedCarInfo ;
	/**
	 * Id used by the delete request; it must be non-empty for the delete to be sent.
	 */
	String carId;
	
	UserApi requester ;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycarinfo);
		requester = new UserApi(); 
		topBarManager.setTitle("我的车证");

		carNoView = (TextView) findViewById(R.id.tv_carno);
		carTypeView = (TextView) findViewById(R.id.tv_cartype);
		engineNoView = (TextView) findViewById(R.id.tv_engineno);
		nameView = (TextView) findViewById(R.id.tv_name);
		licenceNoView = (TextView) findViewById(R.id.tv_licenceno);
		licenceAreaView = (TextView) findViewById(R.id.tv_licencearea);
		memoView = (TextView) findViewById(R.id.tv_carcontent);
		driverTypeView = (TextView) findViewById(R.id.tv_drivertype);
		pointsView = (TextView) findViewById(R.id.tv_koufen);
		issueView = (TextView) findViewById(R.id.tv_fazheng);
		scrollView = (ScrollView) findViewById(R.id.sv_data);
		deleteButton = (Button) findViewById(R.id.btn_del);
		// carId starts as the id last saved under "carid"; onResume replaces it with the id of
		// the car passed on the intent, and a successful detail request replaces it again.
		carId = PrefsUtil.getString(this, "carid", "");
		deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final DialogHelper dialog = new DialogHelper();
				
				dialog.showConfirmDialog(MyCarInfoActivity.this, null, "确定删除吗？", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With an empty carId no request is sent, yet the dialog still closes, so
						// the tap does nothing visible.
						if(!ObjectUtils.isEmpty(carId)){
							DelCarInfoParam param = new DelCarInfoParam();
							param.carInfoId = carId;
							param.userId = userId;
							// Code 1 routes the reply to the default branch of onSuccess.
							requestManager.sendRequest(1, requester.createRequest("traffic/delCar", param));
						}
						
						dialog.dismissAll();
					}
				});
				dialog.showAll();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If no user is logged in, userId keeps its previous value (null on the first resume), and
		// the delete request carries that value.
		if(UserSession.getInstance().isLoggedIn()){
			userId = UserSession.getInstance().getCurrentUserData().getUserId();
		}
		if (getIntent() != null) {
			carInfo = (CarInfo) getIntent().getSerializableExtra(
					"carinfo");
		}
		// 获取车信息接口
		String id = carInfo.getId();
		carId = id;
		// Runs on every resume, so returning to this screen reloads the record; notPointFlag is
		// always sent as "0".
		CarInfoParam param = new CarInfoParam();
		param.carInfoId = id;
		param.notPointFlag = "0";
		requestManager.sendRequest(
				0,
				requester.createRequest("traffic/carInfo", param));
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp resp) {
		switch (requestCode) {
		case 0:
			loadedCarInfo = BaseRequestFactory.parseResponse(resp,
					CarInfo.class);
			// A reply that parses to null hides the whole detail area instead of showing empty
			// fields.
			if (loadedCarInfo != null) {
				scrollView.setVisibility(View.VISIBLE);
				carId = loadedCarInfo.getId();
				// Saving the id under "carid" lets onCreate start from it next time; the car
				// number is also saved under "carno".
				PrefsUtil.putString(this, "carid", loadedCarInfo.getId());
				scrollView.setVisibility(View.VISIBLE);
				carNoView.setText(loadedCarInfo.getCarNo());
				carTypeView.setText(loadedCarInfo.getCarTypeMessage());
				engineNoView.setText(loadedCarInfo.getEngineNo());
				nameView.setText(loadedCarInfo.getRealName());
				licenceNoView.setText(loadedCarInfo.getDisplayDriveNo());
				licenceAreaView.setText(loadedCarInfo.getDriveNativePlaceMessage());
				memoView.setText(loadedCarInfo.getMemo());
				driverTypeView.setText(loadedCarInfo.getDriverType());
				pointsView.setText(loadedCarInfo.getDriverPoint());
				issueView.setText(loadedCarInfo.getDriverOrg());
				PrefsUtil.putString(this, "carno", loadedCarInfo.getCarNo());
				
			} else {
				scrollView.setVisibility(View.GONE);
			}
			break;
		default:
			// Only the delete request uses a code other than 0, so every other successful code is
			// taken as a completed delete.
			ToastUtils.show(this, "删除成功");
			PrefsUtil.putString(this, "carid", "");
			finish();
			scrollView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public final void onFailure(int requestCode, String error) {
		ToastUtils.show(this, error);
	}

}
