/*
 * Shows the detail of one coupon whose id arrives as the long extra "VALUE"; with no intent or an
 * id below zero the screen closes at once. onCreate sends one coupon/couponItem request under tag
 * 1001. onSuccess parses that reply into couponInfo and picks a CouponPage by coupon category. The
 * protected helpers read couponInfo and add views to contentLayout in the order they are called,
 * so they need a parsed 1001 reply. Any failed request only shows its error text as a toast.
 */
package com.calmeto.mops.ui.activitys.account.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipPermApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.user.LongIdParam;
import com.calmeto.mops.manager.response.coupon.CouponInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.CustomListView;

import java.util.List;

import yyydjk.com.library.CouponView;

public class CouponDetailActivity extends BaseActivity {

	private CouponPage detailView;// 优惠券详情类型

	/**
	 * Defaults to -1 so that a missing extra fails the check in onCreate the same way an explicit
	 * negative id does.
	 */
	private Long couponId = (long) -1;

	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupou_detail);

		Intent intent = getIntent();
		if (intent != null)
			couponId = intent.getLongExtra("VALUE", -1);
		// A missing extra also yields -1 here; finishing and returning stops the request from
		// going out with an invalid id.
		if (couponId < 0) {
			ToastUtils.showToast(this, "无效优惠券");
			finish();
			return;
		}
		Log.d("liuy", "onCreate id:" + couponId);
		topBarManager.setTitle("优惠券详情");

		// 请求数据
		onConfirm();
		contentLayout = (LinearLayout) findViewById(R.id.main_view);
	}

	/**
	 * Set only by a tag-1001 reply, and every helper below dereferences it, so none of them can
	 * run before that reply.
	 */
	protected CouponInfo couponInfo;

	/**
	 * Inflates the header card and colors it with backgroundRes, a color resource resolved through
	 * getResources().getColor. It shows imageRes as the icon, fills the texts from couponInfo and
	 * appends the card below whatever contentLayout already holds.
	 */
	protected final void showHeadView(int backgroundRes, int imageRes) {
		Log.d("liuy", "initHeadView");
		View headView = LayoutInflater.from(this).inflate(R.layout.coupon_detail_head, null);

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, not dp, so the 14 gap changes in size with screen density.
		params.setMargins(0, 14, 0, 0);
		headView.setLayoutParams(params);

		TextView usePlace = (TextView) headView.findViewById(R.id.usePlace);
		CouponView couponView = (CouponView) headView.findViewById(R.id.couponView);
		ImageView headIcon = (ImageView) headView.findViewById(R.id.headIcon);
		TextView couponName = (TextView) headView.findViewById(R.id.couponName);
		TextView validPeriod = (TextView) headView.findViewById(R.id.validPeriod);
		TextView subAccountNoMsg = (TextView) headView.findViewById(R.id.subAccountNoMsg);
		TextView activityName = (TextView) headView.findViewById(R.id.activityName);

		// 设置背景色
		couponView.setBackgroundColor(getResources().getColor(backgroundRes));
		headIcon.setImageResource(imageRes);
		usePlace.setText(couponInfo.getUsePlace());// 使用范围
		couponName.setText(couponInfo.getCouponName());// 优惠券名称
		validPeriod.setText(couponInfo.getValidPeriod());// 有效期
		activityName.setText(couponInfo.getActivityName());// 活动名称
		// When the message is null or empty, the whole sub-account row is hidden rather than left
		// as a blank label.
		if (TextUtils.isEmpty(couponInfo.getSubAccountNoMsg())) {
			headView.findViewById(R.id.subAccountNoMsgLayout).setVisibility(View.GONE);
		} else
			subAccountNoMsg.setText(couponInfo.getSubAccountNoMsg());// 下属账号，可能没有
		contentLayout.addView(headView);
	}

	/**
	 * Sends coupon/couponItem with couponId wrapped in a LongIdParam; the reply returns through
	 * onSuccess or onFailure under tag 1001.
	 */
	protected final void onConfirm() {
		Log.d("liuy", "loadData");
		VipPermApi api = new VipPermApi();
		LongIdParam param = new LongIdParam();
		param.setId(couponId);
		// 第一个参数为业务URL，第二个参数为参数类 --构建请求参数对象
		BaseRequest req = api.createRequest("coupon/couponItem", param);
		// 发送请求
		requestManager.sendRequest(1001, req);
	}

	/**
	 * Only tag 1001 builds detailView: category "0" gets AirCouponPage, "1" TrainCouponPage, and
	 * "4" and "5" share CouponDetailRenderer. handleResult then runs for every tag with whichever
	 * page was built last, if any.
	 */
	@Override
	public final void onSuccess(int tag, BaseResp body) {
		// 解析响应
		switch (tag) {
		case 1001:
			couponInfo = BaseRequestFactory.parseResponse(body, CouponInfo.class);
			// A category other than 0, 1, 4 or 5 leaves detailView as it was, which is null on the
			// first reply, so nothing is rendered.
			if ("0".equals(couponInfo.getCouponCategory())) {
				detailView = new AirCouponPage(this, couponInfo);
			} else if ("1".equals(couponInfo.getCouponCategory())) {
				detailView = new TrainCouponPage(this, couponInfo);
			} else if ("4".equals(couponInfo.getCouponCategory())) {
				detailView = new CouponDetailRenderer(this, couponInfo);
			} else if ("5".equals(couponInfo.getCouponCategory())) {
				detailView = new CouponDetailRenderer(this, couponInfo);
			}
			break;
		}
		if (detailView != null)
			detailView.handleResult(tag, body);
	}

	@Override
	public final void onFailure(int tag, String errorMsg) {
		ToastUtils.showToast(this, errorMsg);
	}

	// 增加温馨提示和使用方法的View
	private void addListSection(final List<String> listItem, String title) {
		if (listItem != null) {
			View view = LayoutInflater.from(this).inflate(R.layout.coupon_use_list, null);
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 16, 0, 0);
			CustomListView useList = (CustomListView) view.findViewById(R.id.useList);
			TextView useName = (TextView) view.findViewById(R.id.useName);
			view.setLayoutParams(params);
			useName.setText(title);
			contentLayout.addView(view);
			// Rows are read straight from listItem, so the caller's list backs the section for as
			// long as it is shown.
			useList.setAdapter(new BaseListAdapter<String>(this, listItem) {

				@Override
				public final int getLayoutId() {
					return R.layout.coupon_user_item;
				}

				@Override
				public final View bindView(final int position, View convertView, final ViewHolder holder) {
					TextView item = (TextView) holder.findView(R.id.item);
					item.setText(listItem.get(position));
					return convertView;
				}
			});
		}
	}

	// 用来填充温馨提示和使用方法的view
	protected final void showUseTips() {
		addListSection(couponInfo.getUseTips(), "温馨提示");
	}

	protected final void showUsage() {
		addListSection(couponInfo.getUseage(), "使用方法");
	}

	protected final void addContentView(View view) {
		contentLayout.addView(view);
	}

	/**
	 * Removes every child, both the header and the list sections, so the content can be rebuilt
	 * from scratch.
	 */
	protected final void clearContent() {
		Log.d("liuy", "removeAllViews");
		contentLayout.removeAllViews();
	}
}
