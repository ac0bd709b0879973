/*
 * Renders a traffic-offence decision as HTML, built from the OffenceRecord and CarInfo passed in
 * the starting Intent, then lets the user reject it or pay the fine. Pressing yes opens
 * MyBankCardActivity to choose a card. That card returns through onActivityResult under request
 * code 1, which sends a payment request (id 2) carrying the car id, last known location, card
 * data, amount and offence. A successful payment response holds a URL that is handed to
 * UnionPayHelper, and the payment outcome comes back under request code 3002 and is shown as a
 * toast. A response to request id 0 is parsed as CarInfo and redraws the decision.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.api.BaseRequestFactory;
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
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.UnionPayHelper;
import com.calmeto.mops.util.ViewHelper;

import java.util.Date;

public class ViolationAwardActivity extends BaseActivity implements View.OnClickListener {

    private LocationManager locationManager;
    /**
     * Car id read from the "carid" preference; the payment uses it only when carInfo is null.
     */
    private String carId;
    private ViewHelper viewHelper;

    private Button yesButton;
    private Button noButton;

    private UserApi offenceRequester;
    /**
     * Comes from the "offenceinfo" extra; no payment is sent while it is null.
     */
    private OffenceRecord offenceRecord;

    private UserBankcard bankcard;
    /**
     * The session user name, filled in as the contact entry of the decision.
     */
    private String phone;
    private CarInfo carInfo;

    private TrafficRequests paymentRequester;
    /**
     * Stays null until the location callback delivers a non-null fix, so a payment sent before
     * then carries a null location.
     */
    private LocationItem location;

    /**
     * Read from the session in onCreate and sent with the payment request.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violationaward);
        this.offenceRequester = new UserApi();

        this.locationManager = LocationManager.getInstance();
        // Location arrives asynchronously; the callback only fills the location field that the
        // payment request reads later.
        this.locationManager.requestLocation(this, new LocationManager.LocationCallback() {
            @Override
            public void onLocationReceived(LocationInfo info) {
                // A null fix leaves any earlier location in place.
                if (info == null)
                    return;
                location = new LocationItem();
                location.setSpecLongitude(String.valueOf(info.longitude));
                location.setSpecLatitude(String.valueOf(info.latitude));

            }
        });

        this.viewHelper = new ViewHelper();
        this.carId = PrefsUtil.getString(this, "carid", "");//获取选中的汽车ID
        this.phone = UserSession.getInstance().getUserName();
        this.topBarManager.setTitle("违法处理裁决书");

        this.noButton = (Button) this.findViewById(R.id.btn_no);
        this.noButton.setOnClickListener(this);
        this.yesButton = (Button) this.findViewById(R.id.btn_yes);
        this.yesButton.setOnClickListener(this);
        // Either extra may be absent, leaving its field null; showAward then fills the page from
        // empty objects.
        if (getIntent() != null) {
            this.offenceRecord = (OffenceRecord) getIntent().getSerializableExtra("offenceinfo");
            this.carInfo = (CarInfo) getIntent().getSerializableExtra("carInfo");
        }
        this.paymentRequester = new TrafficRequests();
        // getCurrentUserData() is dereferenced directly, so this screen needs a logged-in session.
        this.userId = UserSession.getInstance().getCurrentUserData().getUserId();
        showAward(carInfo);
    }

    @Override
    public final void onSuccess(int requestId, BaseResp response) {
        if (requestId == 0) {
            // Request id 0 carries car data; showAward redraws the decision with it and stores it
            // as carInfo.
            CarInfo car = BaseRequestFactory.parseResponse(response, CarInfo.class);
            showAward(car);
        } else {
            // Every other successful id, including the payment (id 2), is expected to carry the
            // payment URL as a String; a null or empty URL does nothing.
            String url = (String) response.data;
            if (!TextUtils.isEmpty(url)) {
                UnionPayHelper.startUnionPay(this, url);
                ToastUtils.showToast(this, "跳转支付界面");
            }
        }
    }

    @Override
    public final void onFailure(int requestId, String message) {
        ToastUtils.showToast(this, message);
    }

    private void showAward(CarInfo carInfo) {
        // The argument, even when null, replaces the field before the locals get empty objects, so
        // a later payment falls back to carId when it is null.
        this.carInfo = carInfo;
        OffenceRecord offenceRecord = this.offenceRecord;
        String phone = this.phone;
        // Empty objects keep the getter calls below from failing; their missing values then come
        // out as blanks.
        if (null == carInfo) {
            carInfo = new CarInfo();
        }
        if (null == offenceRecord) {
            offenceRecord = new OffenceRecord();
        }

        // Placeholders in square brackets are filled below with String.replace, which swaps every
        // occurrence, so both [realName] slots take the first value. That value is tvParty when
        // not empty, else the car's real name, else blank. A null getter yields a blank, and
        // [address] is always blank. [licClass] picks the first label only for carType "01", any
        // other value including null gets the second, and [processDate] is the date at render
        // time.
        String awardTemplate = "<p>&nbsp;&nbsp;\u5f53\u4e8b\u4eba\u59d3\u540d\uff1a<u>&nbsp;[realName]&nbsp;</u><br/>&nbsp;&nbsp;\u8054\u7cfb\u65b9\u5f0f\uff1a<u>&nbsp;[phone]&nbsp;</u><br/>&nbsp;&nbsp;\u8054\u7cfb\u5730\u5740\uff1a<u>&nbsp;[address]&nbsp;</u><br/>&nbsp;&nbsp;\u9a7e\u9a76\u8bc1\u53f7\uff1a<u>&nbsp;[driverLic]&nbsp;</u><br/>&nbsp;&nbsp;\u51c6\u9a7e\u8f66\u578b\uff1a<u>&nbsp;[driverType]&nbsp;</u><br/>&nbsp;&nbsp;\u53d1\u8bc1\u673a\u5173\uff1a<u>&nbsp;[driverOrg]&nbsp;</u><br/>&nbsp;&nbsp;\u8f66\u724c\u53f7\u7801\uff1a<u>&nbsp;[licPlate]&nbsp;</u><br/>&nbsp;&nbsp;\u53f7\u724c\u79cd\u7c7b\uff1a<u>&nbsp;[licClass]&nbsp;</u></p><p>&nbsp;&nbsp;&nbsp;&nbsp;\u5f53\u4e8b\u4eba<u>&nbsp;[realName]&nbsp;</u>\u4e8e<u>&nbsp;[offenceTime]&nbsp;</u>\u5728<u>&nbsp;[offenceAddress]&nbsp;</u>\u9a7e\u9a76\u4e0a\u8ff0\u8f66\u8f86\uff0c\u5b9e\u65bd<u>&nbsp;[offenceContent]&nbsp;</u>\u7684\u884c\u4e3a\uff0c\u8fdd\u53cd\u4e86<u>&nbsp;[wfgd]&nbsp;</u>\u89c4\u5b9a\uff0c\u4f9d\u636e<u>&nbsp; [wftw]&nbsp;</u><br/>&nbsp;&nbsp;&nbsp;&nbsp;\u51b3\u5b9a\u4e88\u4ee5\u4eba\u6c11\u5e01\uffe5<strong><font color='red'><u>&nbsp;[fineAmt]&nbsp;</u></font></strong>\u5143\u7684\u5904\u7f5a\u3002</p><p>&nbsp;&nbsp;&nbsp;&nbsp;\u5f53\u4e8b\u4eba\u4e0d\u670d\u672c\u5904\u7f5a\u51b3\u5b9a\u7684\uff0c\u53ef\u4f9d\u7167\u300a\u4e2d\u534e\u4eba\u6c11\u5171\u5404\u56fd\u884c\u653f\u590d\u8bae\u6cd5\u300b\u572860\u65e5\u5185\u63d0\u51fa\u884c\u653f\u590d\u8bae\uff0c\u6216\u8005\u4f9d\u7167\u300a\u4e2d\u534e\u4eba\u6c11\u5171\u5404\u56fd\u884c\u653f\u8bc9\u8bbc\u6cd5\u300b\u57283\u4e2a\u6708\u5185\u63d0\u8d77\u884c\u653f\u8bc9\u8bbc\u3002</p><p>&nbsp;&nbsp;&nbsp;&nbsp;\u5904\u7f5a\u673a\u5173\uff1a<u>&nbsp;\u957f\u6c99\u5e02\u516c\u5b89\u5c40\u4ea4\u901a\u8b66\u5bdf\u652f\u961f&nbsp;</u></p><p>&nbsp;&nbsp;&nbsp;&nbsp;\u88c1\u51b3\u65f6\u95f4\uff1a<u>&nbsp;[processDate]&nbsp;</u></p><p>&nbsp;&nbsp;&nbsp;&nbsp;<strong><font color='red'>\u7279\u522b\u63d0\u793a\uff1a\u672c\u5904\u7f5a\u51b3\u5b9a\u4e66\u81ea\u5f53\u4e8b\u4eba\u9009\u62e9[\u540c\u610f\u5904\u7f5a\u5e76\u7f34\u6b3e]\u5e76\u4e14\u6210\u529f\u7f34\u8d39\u4e4b\u540e\uff0c\u7cfb\u7edf\u6700\u8fdf\u572824\u5c0f\u65f6\u5185\u4e3a\u60a8\u5b8c\u6210\u8fdd\u6cd5\u8bb0\u5f55\u7684\u89e3\u6863\u5904\u7406\uff0c\u8bf7\u52ff\u91cd\u590d\u7f34\u6b3e\u3002</font></strong></p><p>&nbsp;&nbsp;&nbsp;&nbsp;<strong><font color='red'>\u8bf7\u9009\u62e9[\u540c\u610f\u5904\u7f5a\u5e76\u7f34\u6b3e]\u6216[\u4e0d\u540c\u610f\u5904\u7f5a]</font></strong></p>";
        //当事人姓名
        awardTemplate = awardTemplate.replace("[realName]",
                StringUtil.isNotEmpty(offenceRecord.getTvParty()) ? offenceRecord.getTvParty() : (null == carInfo.getRealName() ? "" : carInfo.getRealName()));

        //联系方式
        awardTemplate = awardTemplate.replace("[phone]", phone);
        //联系地址
        awardTemplate = awardTemplate.replace("[address]", "");
        //驾驶证号码
        awardTemplate = awardTemplate.replace("[driverLic]", null == carInfo.getDriveNo() ? "" : carInfo.getDriveNo());
        //准驾车型
        awardTemplate = awardTemplate.replace("[driverType]", null == carInfo.getDriverType() ? "" : carInfo.getDriverType());
        //发证机关
        awardTemplate = awardTemplate.replace("[driverOrg]", null == carInfo.getDriverOrg() ? "" : carInfo.getDriverOrg());
        //车牌号码
        awardTemplate = awardTemplate.replace("[licPlate]", null == carInfo.getCarNo() ? "" : carInfo.getCarNo());
        //号牌种类
        awardTemplate = awardTemplate.replace("[licClass]", "01".equals(carInfo.getCarType()) ? "大型车" : "小型车");
        //当事人姓名
        awardTemplate = awardTemplate.replace("[realName]", null == carInfo.getRealName() ? "" : carInfo.getRealName());
        //违法时间
        long date = offenceRecord.getTvTime() != 0 ? offenceRecord.getTvTime() : 0;
        // date always equals tvTime, so a zero time is formatted like any other value.
        awardTemplate = awardTemplate.replace("[offenceTime]", DateUtil.formatDate(DateUtil.DATE_FORMAT, date));
        //违法地点
        awardTemplate = awardTemplate.replace("[offenceAddress]", null == offenceRecord.getTvAddress() ? "" : offenceRecord.getTvAddress());
        //违法行为
        awardTemplate = awardTemplate.replace("[offenceContent]", null == offenceRecord.getTvBehavior() ? "" : offenceRecord.getTvBehavior());
        //违反规定
        awardTemplate = awardTemplate.replace("[wfgd]", null == offenceRecord.getTvWfgd() ? "" : offenceRecord.getTvWfgd());
        //违反条文
        awardTemplate = awardTemplate.replace("[wftw]", null == offenceRecord.getTvFltw() ? "" : offenceRecord.getTvFltw());
        // 罚款金
        awardTemplate = awardTemplate.replace("[fineAmt]",
                "" + offenceRecord.getTvFineAmt() == null ? "" : "" + offenceRecord.getTvFineAmt());
        //处罚时间
        awardTemplate = awardTemplate.replace("[processDate]",
                DateUtil.getInstance().formatWith(new Date(), DateUtil.DATE_CN_FORMAT));


        TextView awardText = (TextView) findViewById(R.id.tv_award);
        // Html.fromHtml turns the filled template into styled text, so tags such as the underline
        // and red font take effect in the TextView.
        awardText.setText(Html.fromHtml(awardTemplate));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rejecting only closes the screen; no request is sent.
            case R.id.btn_no:// "不同意处罚"
                finish();
                break;
            case R.id.btn_yes:// "同意处罚并缴款"
                // The card list opens with fromoutside=true and request code 1, so the selected
                // card comes back to onActivityResult.
                Intent intent = new Intent(this, MyBankCardActivity.class);
                intent.putExtra("fromoutside", true);
                startActivityForResult(intent, 1);
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled card choice or payment sends nothing and shows
        // nothing.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {

                // Without an offence record there is nothing to pay, so the card result is
                // dropped.
                if (this.offenceRecord == null) {
                    return;
                }
                // The selected card arrives as the "paycardinfo" extra of the returned Intent.
                this.bankcard = (UserBankcard) data.getSerializableExtra("paycardinfo");

                PaymentInfo payParams = new PaymentInfo();
                payParams.setCardNo(this.bankcard.getHfAcct());
                // Card types "1" and "3" also send the CVN2 and expiry date; other types send only
                // the card number.
                if (bankcard.getCardType().equals("1") || bankcard.getCardType().equals("3")) {
                    payParams.setCvn2(bankcard.getCvn2());
                    payParams.setExDate(bankcard.getExDate());
                }
                // The amount is built from the fine and the late fee and sent as text.
                payParams.setAmt("" + (offenceRecord.getTvFineAmt() + offenceRecord.getTvLateFee()));

                // A non-empty engine number from the car is copied onto the offence record before
                // the record is sent.
                if (carInfo != null) {
                    if (StringUtil.isNotEmpty(this.carInfo.getEngineNo())) {
                        this.offenceRecord.setEngineNo(this.carInfo.getEngineNo());
                    }
                }

                // The car id comes from carInfo when present, otherwise from the saved carId. Id 2
                // lands in the URL branch of onSuccess.
                this.requestManager.sendRequest(2, this.paymentRequester.payTrafficOffence(this.carInfo != null ? this.carInfo.getId() : this.carId,
                        location, payParams, offenceRecord, userId));

            } else if (requestCode == 3002) {
                // The outcome comes back as "pay_result". Success, fail and cancel, in any letter
                // case, map to messages, and any other value is shown as received.
                String str = data.getExtras().getString("pay_result");
                if (str.equalsIgnoreCase("success")) {
                    str = "支付成功 ";
                } else if (str.equalsIgnoreCase("fail")) {
                    str = "支付失败 ";
                } else if (str.equalsIgnoreCase("cancel")) {
                    str = "你已取消了本次支付";
                }

                ToastUtils.showToast(ViolationAwardActivity.this, str);

            }
        }
    }
}
