/*
 * Lets the user look up a violation by its decision-document number and open its payment details.
 * On creation it first fetches the user's cars under request code 1; an empty list sends the user
 * to AddCarActivity and closes this screen. The submit button follows the code field's text
 * through ViewUtil.updateButtonState. A click sends the number to "traffic/queryDevision" under
 * request code 0. Every successful reply whose code is not 1 is parsed as an OffenceRecord and
 * opened in ViolationPayDetailActivity.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.TrafficRequests;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.employeesservice.QueryOffenceAwardParam;
import com.calmeto.mops.manager.response.CarInfo;
import com.calmeto.mops.manager.response.ruwang.OffenceRecord;
import com.calmeto.mops.ui.activitys.mycarinfo.AddCarActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;

import java.util.ArrayList;

/**
 * 违章缴费
 *
 */
public class ViolationPayActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	private TrafficRequests offenceRequest;// 服务取违章信息接口
	private UserApi carListRequest;//获得车辆列表
	
	private EditText codeInput;// 决定书编码
	
	private String code;//决定书编码
	private String userId;//用户id

	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violationpay);
		userId = UserSession.getInstance().getCurrentUserData().getUserId();
		
		offenceRequest = new TrafficRequests();
		carListRequest = new UserApi();
		// The car check is sent before the views are set up; its reply arrives in onSuccess with
		// code 1.
		requestManager.sendRequest(1, carListRequest.listCars(userId));
		
		//标题
		topBarManager.setTitle("违法缴费");
		topBarManager.setTitleBarBackground(R.color.white);
		codeInput = (EditText) findViewById(R.id.edt_code);
		
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		// Sets the button's starting state for the empty field; afterTextChanged repeats this
		// check on every edit.
		ViewUtil.updateButtonState(submitButton, new EditText[]{codeInput});
		
		codeInput.addTextChangedListener(this);
		
	}

	@Override
	public final void onSuccess(int code, BaseResp response) {
		if(code == 1){
			ArrayList<CarInfo> list = BaseRequestFactory.parseResponseList(response, CarInfo.class);
			// A non-empty car list needs no action; only a null or empty list redirects.
			if(list != null && list.size()>0){
				
			}else{
				//引导去绑定车辆
				ToastUtils.show(this, "请先注册车辆");
				Intent i = new Intent(ViolationPayActivity.this,AddCarActivity.class);
				i.putExtra("fromoutside", true);
				startActivityForResult(i,0);
				finish();
			}
		}else{
			// Every code other than 1 lands here, so any new request code would also be handled as
			// a decision lookup.
			OffenceRecord record = BaseRequestFactory.parseResponse(response, OffenceRecord.class);
			Intent i = new Intent(ViolationPayActivity.this,ViolationPayDetailActivity.class);
			i.putExtra("offenceinfo", record);
			startActivity(i);
		}
	}

	@Override
	public final void onFailure(int code, String msg) {
		ToastUtils.show(this, msg);
	}

	/**
	 * 根据决定书编码搜索违章纪录
	 *
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The number is sent exactly as typed, without trimming.
			code = codeInput.getText().toString();
			QueryOffenceAwardParam param = new QueryOffenceAwardParam();
			param.setUserId(userId);
			param.setDecisionNo(code);
			// Request code 0 sends the reply to the else branch of onSuccess.
			requestManager.sendRequest(0, offenceRequest.createRequest("traffic/queryDevision", param));
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		//检测按钮状态
		ViewUtil.updateButtonState(submitButton, new EditText[]{codeInput});
	}

}
