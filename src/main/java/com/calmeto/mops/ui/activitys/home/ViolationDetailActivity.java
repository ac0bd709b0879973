/*
 * Shows one traffic-violation record and starts its payment. onCreate reads the record, party name
 * and car from the intent, asks for the current location, and fills the text views. The submit
 * button works only for status "0": a record with a decision number opens the bank-card picker
 * under request code 1, and one without opens the violation notice. The picked card builds a
 * PaymentInfo that is sent as the payment request under code 2. onSuccess treats the returned data
 * as a UnionPay transaction number and launches payment, whose outcome comes back under request
 * code 3002.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.api.TrafficRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.LocationItem;
import com.calmeto.mops.manager.request.PaymentInfo;
import com.calmeto.mops.manager.response.CarInfo;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.ruwang.OffenceRecord;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.UnionPayHelper;

public class ViolationDetailActivity extends BaseActivity {
	private TextView partyText;
    private TextView licenceText;
    private TextView timeText;
    private TextView positionText;
    private TextView contentText;
    private TextView scoreText;
    private TextView fineText;
    private TextView lateFeeText;
    private TextView discoverText;
    private TextView orgNameText;
    private TextView lawText;
    private TextView law2Text;
    private TextView recordText;
    private TextView statusText;
	private TrafficRequests offenceRequest;
	private Button submitButton;
	/**
	 * Stays null until the location callback fires; the payment request sends whatever value it
	 * holds at that moment.
	 */
	LocationItem location;
	OffenceRecord offence;
	private UserBankcard bankcard;
	CarInfo carInfo;
	private LocationManager locationManager;
	private String partyName;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_violationdetail);
		
		topBarManager.setTitle("违法详细信息");
		topBarManager.setTitleBarBackground(R.color.white);
		if(getIntent()!= null){
			// Keys must match the caller's extras; offence is read below without a null check, so
			// the caller must supply a record under "offenceinfo".
			offence = (OffenceRecord) getIntent().getSerializableExtra("offenceinfo");
			partyName = getIntent().getStringExtra("name");
			carInfo = (CarInfo) getIntent().getSerializableExtra("carinfo");
		}
		offenceRequest = new TrafficRequests();
		locationManager = LocationManager.getInstance();
		locationManager.requestLocation(this, new LocationManager.LocationCallback() {

			@Override
			public void onLocationReceived(LocationInfo locInfo) {
				if (null != locInfo) {
					location = new LocationItem();
					location.setSpecLongitude(String.valueOf(locInfo.longitude)); 
					location.setSpecLatitude(String.valueOf(locInfo.latitude));
				}
			}
		});
		
		submitButton = (Button) findViewById(R.id.btn_submit);
		// Any status other than "0" shows a toast saying the record cannot be handled and disables
		// the button.
		if(offence.getZt().equals("0")){
			submitButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					// Outside the accepted hours a click only shows a toast and opens no screen.
					if(DateUtil.isWithinWorkHours(21)){
						// A record that already has a decision number goes straight to card
						// selection; one without must first go through ViolationNoticeActivity.
						if(StringUtil.isNotEmpty(offence.getTvDecisionNo())){
							Intent i = new Intent(ViolationDetailActivity.this,MyBankCardActivity.class);
							i.putExtra("fromoutside", true);
							startActivityForResult(i,1);
						}else{
							Intent intent = new Intent(ViolationDetailActivity.this, ViolationNoticeActivity.class);
							intent.putExtra("offenceinfo", offence);
							intent.putExtra("carInfo", carInfo);
							startActivity(intent);
						}
					}else{
						ToastUtils.show(ViolationDetailActivity.this, "系统仅在8:00-20:30受理违法缴费");
					}
				}
			});
		}else{
			ToastUtils.show(this, "记录状态异常，暂不受理");
			submitButton.setEnabled(false);
		}

		
		partyText = (TextView) findViewById(R.id.tv_dangshiren);
		contentText = (TextView) findViewById(R.id.tv_content);
		fineText = (TextView) findViewById(R.id.tv_fakuan);
		positionText = (TextView) findViewById(R.id.tv_position);
		scoreText = (TextView) findViewById(R.id.tv_koufen);
		lateFeeText = (TextView) findViewById(R.id.tv_zhinajin);
		orgNameText = (TextView) findViewById(R.id.tv_jiguanname);	
		timeText = (TextView) findViewById(R.id.tv_time);
		licenceText = (TextView) findViewById(R.id.tv_licence);
		lawText = (TextView) findViewById(R.id.tv_law);
		law2Text = (TextView) findViewById(R.id.tv_law_2);
		recordText = (TextView) findViewById(R.id.tv_record);
		discoverText = (TextView) findViewById(R.id.tv_faxian);
		statusText = (TextView) findViewById(R.id.tv_status);
		
		if (null != offence) {
			OffenceRecord record = this.offence;
			
			// The record's own party name wins; the "name" extra is used only when that is empty.
			String tvParty = StringUtil.isNotEmpty(record.getTvParty())?record.getTvParty():partyName;
			
			partyText.setText(tvParty);
			licenceText.setText(record.getDriverLic());
			timeText.setText(DateUtil.formatDate(DateUtil.DATETIME_SLASH_FORMAT, record.getTvTime()));
			positionText.setText(record.getTvAddress());
			contentText.setText(record.getTvBehavior());
			// The score gets a unit suffix, for example 3 shows as "3 分".
			scoreText.setText(record.getTvScore() + " 分");
			fineText.setText(record.getTvFineAmt() + "");
			lateFeeText.setText(record.getTvLateFee() + "");
			discoverText.setText(record.getTvDisOrg());
			orgNameText.setText(record.getTvDisOrgName());
			lawText.setText(record.getTvWfgd());
			law2Text.setText(record.getTvFltw());
			statusText.setText(record.getZtxx());
		}
	}
	
	@Override
	public final void onSuccess(int code, BaseResp response) {
		// Only the payment request under code 2 is handled here; replies to any other code are
		// ignored, and onFailure below does the same.
		if (code == 2) {
			// response.data is cast to String, so the payment reply must carry the transaction
			// number as text.
			String tn = (String) response.data;
			
			
			// A null or empty transaction number starts no payment and shows no message.
			if (!TextUtils.isEmpty(tn)) {  
				UnionPayHelper.startUnionPay(this, tn);  
				ToastUtils.show(this, "跳转支付界面");
			}  
			
		}
	}
	
	@Override
	public final void onFailure(int code, String msg) {
		if (code == 2) {
			ToastUtils.show(this, msg);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			//选择银行卡回调
			if(requestCode == 1){
				// The card picker returns the chosen card under the key "paycardinfo".
				bankcard = (UserBankcard) data.getSerializableExtra("paycardinfo");
				
				PaymentInfo pinfo = new PaymentInfo();
				pinfo.setCardNo(bankcard.getHfAcct());
				// Card types "1" and "3" also send the CVN2 and expiry date; all other types send
				// only the card number.
				if(bankcard.getCardType().equals("1") || bankcard.getCardType().equals("3")){
					//若为信用卡需要额外信息
					pinfo.setCvn2(bankcard.getCvn2());
					pinfo.setExDate(bankcard.getExDate());
				}
				// The amount is built from this record's fine and late fee and sent as a string.
				pinfo.setAmt(offence.getTvFineAmt() + offence.getTvLateFee() + "");
				
				// The car id, the current location (possibly still null), the card data, the
				// record and the user id all go in one request, whose reply comes back to
				// onSuccess or onFailure under code 2.
				requestManager.sendRequest(2, offenceRequest.payTrafficOffence(carInfo.getId(),location,pinfo,offence,UserSession.getInstance().getCurrentUserData().getUserId()));
			}else if (requestCode == 3002){
				//支付结果回调
				String str = data.getExtras().getString("pay_result");  
				// The three known results are mapped to readable messages; any other value is
				// shown exactly as it was received.
				if(str.equalsIgnoreCase("success")){  
					str = "支付成功 ";
				}else if(str.equalsIgnoreCase("fail")){  
					str = "支付失败 ";  
				}else if(str.equalsIgnoreCase("cancel")){  
					str = "你已取消了本次支付";  
				}  
				ToastUtils.show(this, str);
			}
		}
	}
}
