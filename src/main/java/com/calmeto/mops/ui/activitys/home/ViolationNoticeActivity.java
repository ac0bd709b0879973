/*
 * Shows the formal violation notice for one record and lets the user accept or refuse it. onCreate
 * takes the record and the car from the intent and renders them through showNotice. onSuccess can
 * render the notice again with a CarInfo parsed from a response, still using the stored record.
 * Accepting forwards both objects to ViolationAwardActivity; refusing simply closes the screen.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.CarInfo;
import com.calmeto.mops.manager.response.ruwang.OffenceRecord;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.NoticeBuilder;
import com.calmeto.mops.util.StringUtil;

import java.util.Date;

/**
 * 违章告知书
 * 
 */
public class ViolationNoticeActivity extends BaseActivity implements View.OnClickListener {
	private NoticeBuilder noticeBuilder;

	private OffenceRecord offence;
	
	private CarInfo carInfo;

	private Button acceptButton;
	private Button refuseButton;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_violationnotice);
		if(getIntent()!= null){
			offence = (OffenceRecord) getIntent().getSerializableExtra("offenceinfo");
			// The key is "carInfo" with a capital I, the same key ViolationDetailActivity uses
			// when it opens this screen.
			carInfo = (CarInfo) getIntent().getSerializableExtra("carInfo");
		}

		noticeBuilder = new NoticeBuilder();
		//标题
		topBarManager.setTitle("违法处理告知书");
		
		refuseButton = (Button) findViewById(R.id.btn_refuse);
		refuseButton.setOnClickListener(this);
		acceptButton = (Button) findViewById(R.id.btn_accept);
		acceptButton.setOnClickListener(this);
		
		// Renders from the intent's car right away, so the notice appears without waiting for any
		// request.
		showNotice(carInfo);
	}
	
	@Override
	public final void onSuccess(int code, BaseResp response) {
		// Renders again with the parsed car; the record part still comes from the offence field.
		CarInfo info = BaseRequestFactory.parseResponse(response, CarInfo.class);
		showNotice(info);
	}

	@Override
	public final void onFailure(int code, String msg) {
	}

	/**
	 * 生成并显示告知书内容
	 * 
	 * @param carInfo 车辆信息
	 */
	private void showNotice(CarInfo carInfo) {
		// A missing record is replaced by an empty one, so the template is still filled, with
		// blanks.
		OffenceRecord record = offence;
		if(null == record){
			record = new OffenceRecord();
		}
		// Each [name] placeholder in the HTML template is replaced below, and most null fields
		// become empty strings; the licence class shows "大型车" (large vehicle) only when the car
		// type is "01", and "小型车" (small vehicle) for any other type or when there is no car.
		String notice = ("<p>&nbsp;&nbsp;&nbsp;&nbsp;当事人<u>&nbsp;[realName]&nbsp;</u>驾驶<u>&nbsp;[licPlate]&nbsp;</u>&nbsp;<u>&nbsp;[licClass]&nbsp;</u><br/>于<u>&nbsp;[offenceTime]&nbsp;</u>在<u>&nbsp;[offenceAddress]&nbsp;</u>发生了<u>&nbsp;[offenceContent]&nbsp;</u>的行为，违反了<u>&nbsp;[wfgd]&nbsp;</u>规定，依据<u>&nbsp;[wftw]&nbsp;</u>规定，予以罚款人民币￥<strong><font color='red'><u>&nbsp;[fineAmt]&nbsp;</u></font></strong>元的处罚。</p>"
				+ "<p>&nbsp;&nbsp;&nbsp;&nbsp;<strong><font color='red'>特别提示：<br/>&nbsp;&nbsp;&nbsp;&nbsp;本次违法记<u>&nbsp;[score]&nbsp;</u>分，将自动累积到您本人的驾驶证上。</font></strong></p>"
				+ "<p>&nbsp;&nbsp;&nbsp;&nbsp;对上述处罚如无异议并同意此种网络自助处理的方式的，请点击“接受”，否则请点击“不接受”。并请到交通违法 行为发生地的公安交警部门接受处理。</p>"
				+ "<p>&nbsp;&nbsp;&nbsp;&nbsp;告知单位：<u>&nbsp;[orgName]&nbsp;</u></p>"
				+ "<p>&nbsp;&nbsp;&nbsp;&nbsp;告知日期：<u>&nbsp;[notifyDate]&nbsp;</u></p>")
				.replace("[realName]", StringUtil.isNotEmpty(record.getTvParty())?record.getTvParty():(carInfo == null || carInfo.getRealName() == null ? "" : carInfo.getRealName()))
				.replace("[licPlate]", carInfo == null || carInfo.getCarNo() == null ? "" : carInfo.getCarNo())
				.replace("[licClass]", carInfo != null && "01".equals(carInfo.getCarType()) ? "大型车" : "小型车")
				.replace("[offenceTime]", DateUtil.formatDate(DateUtil.DATETIME_SLASH_FORMAT,record.getTvTime()!= 0?record.getTvTime():0))
				.replace("[offenceAddress]", record.getTvAddress() == null ? "" : record.getTvAddress())
				.replace("[offenceContent]", record.getTvBehavior() == null ? "" : record.getTvBehavior())
				.replace("[wfgd]",record.getTvWfgd() == null ? "" : record.getTvWfgd())//违法规定
				.replace("[wftw]",record.getTvFltw() == null ? "" : record.getTvFltw())//法律条文
				.replace("[fineAmt]", "" + record.getTvFineAmt() == null?"":record.getTvFineAmt()+"")
				.replace("[score]", record.getTvScore() == null ? "" : record.getTvScore())
				.replace("[orgName]", record.getTvDisOrgName() == null ? "" : record.getTvDisOrgName());
		// The notice date is today's date at render time, not the offence date.
		notice = notice.replace("[notifyDate]", DateUtil.formatWith(new Date(), DateUtil.DATE_CN_FORMAT));

		// 显示告知书
		TextView notice_content = (TextView) findViewById(R.id.tv_notice);
		// Html.fromHtml turns the tags into styled text, such as the red, bold and underlined fine
		// amount.
		notice_content.setText(Html.fromHtml(notice));
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refuse:
			finish();
			break;
		case R.id.btn_accept:
			// Accepting passes on the same record and car, under the same keys this screen reads.
			Intent intent = new Intent(this, ViolationAwardActivity.class);
			intent.putExtra("offenceinfo", offence);
			intent.putExtra("carInfo", carInfo);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
