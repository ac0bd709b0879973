/*
 * Shows one traffic offence record and runs its payment. onCreate reads the record from the
 * "offenceinfo" extra, fills the detail views and asks for a location, which its callback stores
 * in the location field. The submit button checks the record status and the hour check, then opens
 * MyBankCardActivity under request code 0. The chosen card comes back in onActivityResult, which
 * builds the payment request and sends it as request 1. onSuccess for request 1 passes the
 * returned order number to UnionPayHelper, and the payment outcome is read in onActivityResult
 * under request code 3002.
 */
package com.calmeto.mops.ui.activitys.home;

import android.app.Activity;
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
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.LocationItem;
import com.calmeto.mops.manager.request.PaymentInfo;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.ruwang.OffenceRecord;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.UnionPayHelper;

public class ViolationPayDetailActivity extends BaseActivity implements View.OnClickListener {

    private Button submitButton;

    private TextView decisionNoText;
    private TextView partyText;
    private TextView behaviorText;
    private TextView fineText;
    private TextView addressText;
    private TextView licenceText;
    private TextView timeText;
    private TextView handleTimeText;
    private TextView scoreText;
    private TextView lateFeeText;
    private TextView orgNameText;
    private TextView discoveryOrgText;
    private TextView handleOrgText;
    private TextView handleOrgNameText;
    private TextView statusText;


    /**
     * Set once in onCreate from the launching intent and read again on submit and payment: its
     * status gates the submit button, and its fine and late fee make up the amount.
     */
    private OffenceRecord offenceRecord;
    private String userId;

    private LocationManager locationManager;
    /**
     * Stays null until the callback delivers a non-null fix; whatever it holds when the card comes
     * back is sent with the payment, null included.
     */
    private LocationItem location;

    private TrafficRequests requestFactory;

    /**
     * Card chosen in MyBankCardActivity; only its account number, type, CVN2 and expiry are read.
     */
    private UserBankcard payCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violationpaydetail);

        if (getIntent() != null) {
            this.offenceRecord = (OffenceRecord) getIntent().getSerializableExtra("offenceinfo");
        }
        requestFactory = new TrafficRequests();
        locationManager = LocationManager.getInstance();
        // The callback may fire at any time, even after the user has paid; a null LocationInfo
        // keeps any earlier location.
        locationManager.requestLocation(this, new LocationManager.LocationCallback() {
            @Override
            public final void onLocationReceived(LocationInfo locationInfo) {
                if (locationInfo != null) {
                    location = new LocationItem();
                    location.setSpecLongitude(String.valueOf(locationInfo.longitude));
                    location.setSpecLatitude(String.valueOf(locationInfo.latitude));
                }
            }

        });
        // Read once here and reused for the payment request.
        userId = UserSession.getInstance().getCurrentUserData().getUserId();
        topBarManager.setTitle("违法缴费");
        topBarManager.setTitleBarBackground(R.color.white);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        decisionNoText = (TextView) findViewById(R.id.tv_no);
        partyText = (TextView) findViewById(R.id.tv_dangshiren);
        behaviorText = (TextView) findViewById(R.id.tv_content);
        fineText = (TextView) findViewById(R.id.tv_fakuan);
        addressText = (TextView) findViewById(R.id.tv_position);
        scoreText = (TextView) findViewById(R.id.tv_koufen);
        lateFeeText = (TextView) findViewById(R.id.tv_zhinajin);
        orgNameText = (TextView) findViewById(R.id.tv_jiguanname);
        discoveryOrgText = (TextView) findViewById(R.id.tv_faxianjiguan);
        timeText = (TextView) findViewById(R.id.tv_time);
        licenceText = (TextView) findViewById(R.id.tv_licence);
        handleTimeText = (TextView) findViewById(R.id.tv_handletime);
        handleOrgText = (TextView) findViewById(R.id.tv_handlejiguan);
        handleOrgNameText = (TextView) findViewById(R.id.tv_handlejiguanname);
        statusText = (TextView) findViewById(R.id.tv_status);
        // The launcher must supply the "offenceinfo" extra, since every view below is filled from
        // this record.
        OffenceRecord record = offenceRecord;
        partyText.setText(record.getTvParty());
        licenceText.setText(record.getDriverLic());
        timeText.setText(DateUtil.formatDate(DateUtil.DATETIME_SLASH_FORMAT, record.getTvTime()));
        addressText.setText(record.getTvAddress());
        behaviorText.setText(record.getTvBehavior());
        // Numbers pass through string concatenation so setText gets text; only the score gets a
        // unit suffix.
        scoreText.setText(record.getTvScore() + " 分");
        fineText.setText(record.getTvFineAmt() + "");
        lateFeeText.setText(record.getTvLateFee() + "");
        orgNameText.setText(record.getTvDisOrgName());
        discoveryOrgText.setText(record.getTvDisOrg());
        decisionNoText.setText(record.getTvDecisionNo());
        handleTimeText.setText(record.getTvProcTime());
        handleOrgText.setText(record.getTvProcOrg());
        handleOrgNameText.setText(record.getTvProcOrgName());
        statusText.setText(record.getZtxx());
    }

    @Override
    public final void onSuccess(int what, BaseResp httpResp) {
        // Request 1 is the payment request sent from onActivityResult; other codes are ignored.
        if (what == 1) {
            // The reply data is cast straight to the order number string; an empty or null number
            // does nothing and the user stays here.
            String orderNo = (String) httpResp.data;
            if (!TextUtils.isEmpty(orderNo)) {
                UnionPayHelper.startUnionPay(this, orderNo);
                ToastUtils.show(this, "跳转支付界面");
            }
        }
    }

    @Override
    public final void onFailure(int what, String msg) {
        if (what == 1) {
            ToastUtils.show(this, msg);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_submit:
                // only records in status "0" can be paid
                if (offenceRecord.getZt().equals("0")) {
                    // A status other than "0" is refused before the hour check runs; the hour
                    // argument 20 goes to DateUtil and the toast below states the window to the
                    // user.
                    if (DateUtil.isWithinWorkHours(20)) {
                        intent = new Intent(this, MyBankCardActivity.class);
                        // The flag opens the card list for picking; the pick returns under request
                        // code 0.
                        intent.putExtra("fromoutside", true);
                        startActivityForResult(intent, 0);
                    } else {
                        ToastUtils.show(this, "系统仅在8:00-20:30受理违法缴费");
                    }
                } else {
                    ToastUtils.show(this, "记录状态异常，暂不受理");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen does nothing here, for both the card pick and the payment.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                payCard = (UserBankcard) data.getSerializableExtra("paycardinfo");
                PaymentInfo paymentInfo = new PaymentInfo();
                paymentInfo.setCardNo(payCard.getHfAcct());
                // Only card types "1" and "3" carry CVN2 and expiry; for other types those fields
                // stay unset.
                if (payCard.getCardType().equals("1") || payCard.getCardType().equals("3")) {
                    paymentInfo.setCvn2(payCard.getCvn2());
                    paymentInfo.setExDate(payCard.getExDate());
                }
                // The parentheses combine fine and late fee before the empty string is appended,
                // so with numeric getters a fine of 200 and late fee of 50 give "250", not
                // "20050".
                paymentInfo.setAmt((offenceRecord.getTvFineAmt() + offenceRecord.getTvLateFee()) + "");
                // Sent as request 1 so the reply reaches the what == 1 branches of onSuccess and
                // onFailure.
                BaseRequest request = requestFactory.payTrafficOffence(null, location, paymentInfo, offenceRecord, userId);
                requestManager.sendRequest(1, request);
            } else if (requestCode == 3002) {
                // result of the payment started in onSuccess
                String str = data.getExtras().getString("pay_result");
                // Known results become a message; any other value is shown as it came back.
                if (str.equalsIgnoreCase("success")) {
                    str = "支付成功 ";
                } else if (str.equalsIgnoreCase("fail")) {
                    str = "支付失败 ";
                } else if (str.equalsIgnoreCase("cancel")) {
                    str = "你已取消了本次支付";
                }
                ToastUtils.show(ViolationPayDetailActivity.this, str);
            }
        }
    }
}
