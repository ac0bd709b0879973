/*
 * Shows the full record for one entry picked from a list. The entry arrives as a
 * RuwangListItemInfo extra, and its id drives a detail request sent with type 0. onSuccess parses
 * the reply into RuwangDetailInfo, fills the text rows, and hides the ID card and bank phone rows
 * for account type "2". It also keeps the parsed object in detailInfo. onClick reads detailInfo to
 * open PicsDisplayActivity with one photo list, or AddressDisplayActivity with the address, so
 * every row tap does nothing until the reply has arrived.
 */
package com.calmeto.mops.ui.activitys.ruwang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.RuwangRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.ruwang.RuwangDetailInfo;
import com.calmeto.mops.manager.response.ruwang.RuwangListItemInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

public class RuwangDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Filled from the "ruwanglistinfo" extra; this screen uses only its id, to ask for the full
	 * detail.
	 */
	private RuwangListItemInfo listItemInfo;

	private TextView statusView;
	private TextView mctCodeView;
	private TextView mctNameView;
	private TextView mctShortNameView;
	private TextView mctTypeView;
	private TextView contactView;
	private TextView phoneView;
	private TextView areaView;
	private TextView openPartyView;
	private TextView storeCodeView;
	private TextView scanTypeView;
	private TextView accountTypeView;
	private TextView accountNameView;
	private TextView licenseNoView;
	private TextView cardNoView;
	private TextView bankNameView;
	private TextView bankPhoneView;
	private TextView idCardView;

	private LinearLayout shopPicsLayout;
	private LinearLayout licensePicsLayout;
	private LinearLayout idCardPicsLayout;
	private LinearLayout contractPicsLayout;
	private LinearLayout addressLayout;
	private LinearLayout handIdCardPicsLayout;
	/**
	 * Stays null until request type 0 succeeds; onClick checks it before starting any screen.
	 */
	private RuwangDetailInfo detailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ruwangdetail);

		if (getIntent() != null) {
			// RuwangStatusDisplayActivity sends the list item under this same key.
			listItemInfo = (RuwangListItemInfo) getIntent().getSerializableExtra("ruwanglistinfo");
		}

		topBarManager.setTitle("商户详情");
		topBarManager.setTitleBarBackground(R.color.white);

		statusView = (TextView)findViewById(R.id.tv_status);
		phoneView = (TextView)findViewById(R.id.tv_phone);
		mctCodeView = (TextView)findViewById(R.id.tv_mctcode);
		mctNameView = (TextView)findViewById(R.id.tv_mctname);
		mctShortNameView = (TextView)findViewById(R.id.tv_mctjc);
		mctTypeView = (TextView)findViewById(R.id.tv_mcttype);
		contactView = (TextView)findViewById(R.id.tv_mctcontact);
		phoneView = (TextView)findViewById(R.id.tv_phone);
		areaView = (TextView)findViewById(R.id.tv_area);
		openPartyView = (TextView)findViewById(R.id.tv_tzjg);
		scanTypeView = (TextView)findViewById(R.id.tv_scantype);
		idCardView = (TextView)findViewById(R.id.tv_idcard);
		bankPhoneView = (TextView)findViewById(R.id.tv_bankphone);
		accountTypeView = (TextView)findViewById(R.id.tv_accounttype);
		accountNameView = (TextView)findViewById(R.id.tv_accountname);
		licenseNoView = (TextView)findViewById(R.id.tv_licenceno);
		cardNoView = (TextView)findViewById(R.id.tv_cardno);
		storeCodeView = (TextView)findViewById(R.id.tv_yywd);
		bankNameView = (TextView)findViewById(R.id.tv_bankname);


		handIdCardPicsLayout = (LinearLayout)findViewById(R.id.ll_handidcardpics);
		shopPicsLayout = (LinearLayout)findViewById(R.id.ll_mctshoppics);
		licensePicsLayout = (LinearLayout)findViewById(R.id.ll_mctlicensepics);
		idCardPicsLayout = (LinearLayout)findViewById(R.id.ll_idcardpics);
		contractPicsLayout = (LinearLayout)findViewById(R.id.ll_contractpics);
		addressLayout = (LinearLayout)findViewById(R.id.ll_address);
		
		// All six rows share this activity as listener, and onClick tells them apart by view id.
		shopPicsLayout.setOnClickListener(this);
		licensePicsLayout.setOnClickListener(this);
		idCardPicsLayout.setOnClickListener(this);
		contractPicsLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		handIdCardPicsLayout.setOnClickListener(this);
		
		// Type 0 is the value onSuccess checks to recognise this reply. The views above are looked
		// up before the request is sent, so the fields onSuccess writes to are already set.
		BaseRequest request = new RuwangRequests().getRuwangDetail(listItemInfo.getId());
		requestManager.sendRequest(0, request);
	}
	
	@Override
	public final void onSuccess(int requestType, BaseResp result) {
		if (requestType == 0) {
			RuwangDetailInfo info = BaseRequestFactory.parseResponse(result, RuwangDetailInfo.class);
			// Kept so onClick can pass the whole object and its photo lists on to the next screen.
			detailInfo = info;

			if(info.getAcctType().equals("2")) { // account type "2" has no personal ID or bank phone rows
				// Rows are only ever set to GONE here, so for any other account type they keep the
				// visibility set in the layout.
				findViewById(R.id.ll_idcard).setVisibility(View.GONE);
				findViewById(R.id.ll_idcardpics).setVisibility(View.GONE);
				findViewById(R.id.ll_handidcardpics).setVisibility(View.GONE);
				findViewById(R.id.ll_bankphone).setVisibility(View.GONE);
			}

			statusView.setText(info.getStatusMsg());
			mctCodeView.setText(info.getMchntCode());
			mctNameView.setText(info.getMchntName());
			mctShortNameView.setText(info.getMchntSimpleName());
			mctTypeView.setText(info.getRealMchntTypeName());

			contactView.setText(info.getLinkerName());
			phoneView.setText(info.getLinkerPhone());
			// City and area are joined with one space; city "A" and area "B" show as "A B".
			areaView.setText(info.getCityName() + " " + info.getAreaName());

			accountTypeView.setText(info.getAcctTypeMsg());
			openPartyView.setText(info.getOpenPartyName());
			accountNameView.setText(info.getAcctName());
			cardNoView.setText(info.getCardNo());
			bankNameView.setText(info.getIssuerName());
			licenseNoView.setText(info.getLicense());
			bankPhoneView.setText(info.getAcctPhone());

			// The scan type text, a space, the rate, then a percent sign; "X" with rate "0.38"
			// shows as "X 0.38%".
			scanTypeView.setText(info.getOpenSwitchMsg() + " " + info.getScanRate() + "%");
			idCardView.setText(info.getAcctIdNo());
			storeCodeView.setText(info.getStoreCode());
		}
	}

	@Override
	public final void onFailure(int requestType, String error) {
		// On failure detailInfo stays null, so the row taps in onClick stay inert.
		ToastUtils.showToast(this, error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each photo case follows the same pattern. It builds an intent for
			// PicsDisplayActivity with the whole detail under "detailinfo", one photo list under
			// "imginfo" and a title under "title". The screen is started only when detailInfo is
			// loaded; otherwise the intent is dropped.
			case R.id.ll_handidcardpics:
			{
				Intent intent = new Intent(this, PicsDisplayActivity.class);
				if(detailInfo != null) {
					intent.putExtra("detailinfo", detailInfo);
					intent.putStringArrayListExtra("imginfo", detailInfo.getIdCardUserPhotoes());
					intent.putExtra("title", "手持身份证");
					startActivity(intent);
				}
			}
				break;
			case R.id.ll_mctshoppics:
			{
				Intent intent = new Intent(this, PicsDisplayActivity.class);
				if(detailInfo != null) {
					intent.putExtra("detailinfo", detailInfo);
					// Same extras as the case above; only the photo list and the title change.
					intent.putStringArrayListExtra("imginfo", detailInfo.getShopPhotoes());
					intent.putExtra("title", "商户门头照片");
					startActivity(intent);
				}
			}
				break;
			case R.id.ll_mctlicensepics:
			{
				Intent intent = new Intent(this, PicsDisplayActivity.class);
				if(detailInfo != null) {
					intent.putExtra("detailinfo", detailInfo);
					// Sends the business photo list instead.
					intent.putStringArrayListExtra("imginfo", detailInfo.getBusinessPhotoes());
					intent.putExtra("title", "营业执照");
					startActivity(intent);
				}
			}
				break;
			case R.id.ll_idcardpics:
			{
				Intent intent = new Intent(this, PicsDisplayActivity.class);
				if(detailInfo != null) {
					intent.putExtra("detailinfo", detailInfo);
					// Sends the ID card photo list; this row is hidden for account type "2".
					intent.putStringArrayListExtra("imginfo", detailInfo.getIdCardPhotoes());
					intent.putExtra("title", "身份证");
					startActivity(intent);
				}
			}
				break;
			case R.id.ll_contractpics:
			{
				Intent intent = new Intent(this, PicsDisplayActivity.class);
				if(detailInfo != null) {
					intent.putExtra("detailinfo", detailInfo);
					// Sends the protocol photo list.
					intent.putStringArrayListExtra("imginfo", detailInfo.getProtocolPhotoes());
					intent.putExtra("title", "拓展协议");
					startActivity(intent);
				}
			}
				break;
		// The address row passes only the address string, under the key "title", and no detail
		// object or photo list.
		case R.id.ll_address:
			Intent intent = new Intent(this, AddressDisplayActivity.class);
			if (detailInfo != null) {
				intent.putExtra("title", detailInfo.getAddress());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
