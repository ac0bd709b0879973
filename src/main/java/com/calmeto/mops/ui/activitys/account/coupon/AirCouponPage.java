/*
 * Renders the detail view of an air-type coupon and reacts to results arriving in handleResult by
 * request code. On code 1001 it builds the content. A coupon with no sub-account number gets a
 * bind button, which asks for the user's bank cards under code 1003. Any other coupon shows its
 * pay token as a barcode image and as text. A 1003 result fills a card selection dialog, and
 * picking a card sends the bind request under code 1002; its result clears the activity content
 * and calls the activity's onConfirm.
 */
package com.calmeto.mops.ui.activitys.account.coupon;

import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipPermApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.coupon.CouponCardParam;
import com.calmeto.mops.manager.request.user.HeaderParam;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.coupon.CouponInfo;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardFirst;
import com.calmeto.mops.util.widget.BarcodeEncoder;
import com.calmeto.mops.widget.address.BankCardSelectDialog;

import java.util.ArrayList;

public final class AirCouponPage extends CouponPage {

	/**
	 * Created on the first 1003 result and reused afterwards, so its footer text and select
	 * listener are set only once.
	 */
	BankCardSelectDialog cardDialog;

	private Bitmap qrBitmap;

	/**
	 * Five sixths of the screen width in pixels; for a 1080-pixel-wide screen this is 900, and the
	 * third encode argument becomes 180.
	 */
	private int qrSize;

	private View contentView;

	private Button bindCardButton;

	private View payTokenLayout;
	
	public AirCouponPage(CouponDetailActivity activity, CouponInfo couponInfo) {
		super(activity, couponInfo);
	}

	// 将所选银行卡绑定到当前券
	private void bindCardToCoupon(String cardNo) {
		CouponCardParam param = new CouponCardParam();
		param.setCardNo(cardNo);
		param.setId((long) couponInfo.getId());
		// The coupon id is widened to long for the parameter, and the server's answer comes back
		// to handleResult as code 1002.
		activity.requestManager.sendRequest(1002, new VipPermApi().createRequest("coupon/couponCard", param));
	}
	
	@Override
	public final void handleResult(int requestCode, BaseResp resp) {
		
		// Codes other than 1001, 1002 and 1003 fall through the switch and change nothing.
		switch (requestCode) {

		case 1001:
			activity.showHeadView(R.color.coupon_air,R.mipmap.air_icon);
			// Inflated without a parent and then attached through the activity, so views are
			// looked up on contentView itself.
			contentView = LayoutInflater.from(activity).inflate(R.layout.coupou_bar_code, null);
			payTokenLayout = contentView.findViewById(R.id.payTokenLayout);
			bindCardButton = (Button) contentView.findViewById(R.id.bindCardBtn);
			activity.addContentView(contentView);
			// A null or empty sub-account number means no card is bound yet, so the page offers
			// binding instead of the pay token.
			if (null == couponInfo.getSubAccountNo() || TextUtils.isEmpty(couponInfo.getSubAccountNo())) {
				// 绑定银行卡
				bindCardButton.setVisibility(View.VISIBLE);
				payTokenLayout.setVisibility(View.GONE);
				bindCardButton = (Button) contentView.findViewById(R.id.bindCardBtn);
				bindCardButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 查询绑定有效的银行卡
						// 拼接头信息
						HeaderParam header = new HeaderParam();
						// The session token is always sent; the push channel and the Android
						// device id are added only when JPush returns a non-null registration id.
						header.setTokenId(UserSession.getInstance().getTokenId());
						String mRegisterId = JPushInterface.getRegistrationID(activity);
						if (mRegisterId != null) {
							header.setChannelId(mRegisterId);
							header.setDeviceId(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
						}
						// The card list answer returns to handleResult as code 1003.
						activity.requestManager.sendRequest(1003,
								new BaseRequestFactory().createAuthorizedRequest("bankCard/listUN",  new BaseRequest(), header));
					}
				});

			} else {
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Integer arithmetic truncates, so a 1081-pixel width gives 5405 / 6 = 900.
				qrSize = dm.widthPixels * 5 / 6;
				payTokenLayout.setVisibility(View.VISIBLE);
				bindCardButton.setVisibility(View.GONE);
				// The same pay token is shown both as the encoded image and as plain text below
				// it.
				qrBitmap = BarcodeEncoder.encode(couponInfo.getPayToken(), qrSize, qrSize / 5);
				TextView payToken = (TextView) contentView.findViewById(R.id.payToken);
				ImageView payTokenImg = (ImageView) contentView.findViewById(R.id.payTokenImg);
				payTokenImg.setImageBitmap(qrBitmap);
				payToken.setText(couponInfo.getPayToken());
			}
			// Tips and usage are shown in both branches, after the coupon-specific content.
			activity.showUseTips();
			activity.showUsage();
			break;
		case 1002:
			// A successful bind removes the current content before the activity's onConfirm runs.
			activity.clearContent();
			activity.onConfirm();
			break;
		case 1003:
			if (cardDialog == null) {
				cardDialog = new BankCardSelectDialog(activity, true);
				cardDialog.setFootText("使用新卡激活");
				if (cardDialog.listener == null) {
					cardDialog.listener = new BankCardSelectDialog.SelectListener() {

						@Override
						public void onSelect(int position) {
							// The position indexes the dialog's cards list, and the chosen card's
							// getHfAcct value is sent as the card number.
							bindCardToCoupon(cardDialog.cards.get(position).getHfAcct());
						}
					};
				}
			}
			// The break inside the if ends the case, so the add-card screen opens only when the
			// list is null or empty.
			ArrayList<UserBankcard> cards = BaseRequestFactory.parseResponseList(resp, UserBankcard.class);
			if (cards != null && cards.size() != 0) {
				cardDialog.setCards(cards);
				cardDialog.show();
				break;
			}
			// 没有可用银行卡时进入添加银行卡页面
			activity.navigateTo(AddBankCardFirst.class, null);
			break;
			
		}
	}
	
	
}
