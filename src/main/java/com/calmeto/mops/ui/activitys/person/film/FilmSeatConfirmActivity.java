/*
 * Shows the chosen showing, seats, total price and phone number passed in by intent, and closes
 * itself if the countdown runs out first. Confirming sends the seat ids and names to
 * film/selectSeat. A successful reply opens the scan-pay screen with the parsed order. Whatever
 * result that screen returns is handed back to the caller as this screen finishes.
 */
package com.calmeto.mops.ui.activitys.person.film;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.CardRequests;
import com.calmeto.mops.manager.javascript.FilmScheduleInfo;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.film.FilmSelectSeatParam;
import com.calmeto.mops.manager.response.cardinsurance.PayCardInsuranceInfo;
import com.calmeto.mops.manager.response.film.SeatInfoItem;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FilmSeatConfirmActivity extends BaseActivity implements CountdownView.OnCountdownEndListener {
	TextView phoneNoView;
	FilmScheduleInfo seatSelection;
	List<SeatInfoItem> selectedSeats;
	private TextView theaterNameView, movieNameView, startTimeView, allPriceView;
	private CountdownView countdownView;
	private LinearLayout seatLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_seat_confirm);

		topBarManager.setTitle("订单确认");

		allPriceView = (TextView) findViewById(R.id.allPrice);
		movieNameView = (TextView) findViewById(R.id.movieName);
		startTimeView = (TextView) findViewById(R.id.startTime);
		theaterNameView = (TextView) findViewById(R.id.theaterName);
		phoneNoView = (TextView) findViewById(R.id.phoneNo);
		seatLayout = (LinearLayout) findViewById(R.id.seat_select_layout);

		countdownView = (CountdownView) findViewById(R.id.cv_countdownView);
		// 开始14分钟倒计时
		countdownView.start(840000L);
		// When the countdown reaches zero, onEnd finishes the activity, so the order can no longer
		// be sent from this screen.
		countdownView.setOnCountdownEndListener(this);

		findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				FilmSelectSeatParam param = new FilmSelectSeatParam();
				param.setScheduleExtId(seatSelection.scheduleExtId);
				param.setMobile(phoneNoView.getText().toString());
				ArrayList<String> seatNames = new ArrayList<String>();
				ArrayList<String> seatExtIds = new ArrayList<String>();
				for (SeatInfoItem item : selectedSeats) {
					seatExtIds.add(item.getId());
					seatNames.add(item.getR() + "排" + item.getC() + "座");
				}
				param.setSeatExtIds(seatExtIds);
				param.setSeatNames(seatNames);
				// Reply code 2001 is matched in onSuccess; a failure only shows the error text as
				// a toast.
				requestManager.sendRequest(2001, new CardRequests().createRequest("film/selectSeat", param));
			}
		});

		if (getIntent() != null) {
			selectedSeats = (List<SeatInfoItem>) getIntent().getSerializableExtra("select_seat_list");
			if (selectedSeats != null) {
				for (SeatInfoItem item : selectedSeats) {
					LinearLayout summaryItemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.film_seat_select_confirm_item, null);
					TextView textView = (TextView) summaryItemView.findViewById(R.id.seat_name);
					textView.setText(item.getR() + "排" + item.getC() + "座");
					seatLayout.addView(summaryItemView);
				}
			}

			seatSelection = (FilmScheduleInfo) getIntent().getSerializableExtra("seat_selection");
			startTimeView.setText(seatSelection.startTime);
			movieNameView.setText(seatSelection.movieName);
			theaterNameView.setText(seatSelection.theaterName + " " + seatSelection.screenName);
			// all_price falls back to 0 when absent and is shown with String.valueOf, so 71
			// appears as 71.0.
			Float allPrice = getIntent().getFloatExtra("all_price", 0f);
			allPriceView.setText(String.valueOf(allPrice));
			String phoneNo = getIntent().getStringExtra("phone_no");
			phoneNoView.setText(phoneNo);
		}
	}

	@Override
	public final void onSuccess(final int i, BaseResp baseResp) {
		switch (i) {
			case 2001: {// 锁定成功->收银台
				// A locked seat order goes to ScanpayActivity; its result returns under 4001 in
				// onActivityResult.
				final PayCardInsuranceInfo response = BaseRequestFactory.parseResponse(baseResp, PayCardInsuranceInfo.class);
				Intent yzf = new Intent(this, ScanpayActivity.class);
				yzf.putExtra("orderInfo", response);
				yzf.putExtra("actvity_type", 1002);
				startActivityForResult(yzf, 4001);
				break;
			}

			default:
				break;
		}
	}

	@Override
	public final void onFailure(int i, String des) {
		ToastUtils.showToast(this, des);
	}

	@Override
	public final void onEnd(CountdownView cv) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, a cancel included, is passed back and this screen closes, whatever the
		// request code.
		setResult(resultCode);
		finish();
	}
}
