/*
 * Lists traffic offences for one car and shows their totals. onCreate takes the car from the
 * "carinfo" extra; without a car number it opens AddCarActivity and finishes, otherwise it wires
 * the pull-to-refresh list and calls onConfirm. onConfirm sends the "traffic/queryIllegal" request
 * for the current user and carId, and onSuccess loads the reply into the shared records list
 * through the adapter and writes the fine, score and count totals. Pull-to-refresh and a returned
 * "carid" both rerun onConfirm, and tapping a row opens ViolationDetailActivity with the record
 * and car.
 */
package com.calmeto.mops.ui.activitys.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.TrafficRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.employeesservice.QueryOffenceParam;
import com.calmeto.mops.manager.response.CarInfo;
import com.calmeto.mops.manager.response.ruwang.OffenceRecord;
import com.calmeto.mops.manager.response.ruwang.OffenceRecordResponse;
import com.calmeto.mops.ui.adapter.OffenceRecordAdapter;
import com.calmeto.mops.ui.activitys.mycarinfo.AddCarActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;

import java.util.ArrayList;

public class ViolationQueryActivity extends BaseActivity {

	ListView listView;
	SwipeRefreshLayout refreshLayout;
	OffenceRecordAdapter adapter;
	/**
	 * Backing list handed to the adapter when it is created; the adapter's clear and addAll change
	 * the rows shown.
	 */
	ArrayList<OffenceRecord> records = new ArrayList<OffenceRecord>();
	/**
	 * True makes the next reply replace the rows, false appends them; refresh sets it back to
	 * true.
	 */
	boolean clearOnLoad = true;
    CarInfo carInfo;
	/**
	 * Car id used by onConfirm; an empty value makes onConfirm send nothing.
	 */
	private String carId;
	private OffenceRecordResponse response;
	private TrafficRequests requestFactory;
	private UserApi trafficService;
	private String userId;
	private TextView countText;
	private TextView fineText;
	private TextView scoreText;

	@Override
	public final void onSuccess(int what, BaseResp httpResp) {
		refreshLayout.setRefreshing(false);
		// The what code is not checked; every reply is parsed as an OffenceRecordResponse.
		response = BaseRequestFactory.parseResponse(httpResp, OffenceRecordResponse.class);
		OffenceRecordResponse temp = response;
		// The adapter is made on the first reply, so until then the list has no adapter and no
		// rows to tap.
		if (adapter == null) {
			adapter = new OffenceRecordAdapter(this, records);
			listView.setAdapter(adapter);
		}

		ArrayList<OffenceRecord> tmp = temp.getDataList();
		// A null list leaves the rows untouched; an empty list keeps the old rows and shows a
		// notice.
		if (tmp != null) {
			if (tmp.size() > 0) {
				if (clearOnLoad) {
					adapter.clear();
					adapter.addAll(tmp);
				} else {
					adapter.addAll(tmp);
				}
			} else {
				showMessage("暂无违法数据");
			}
		}
        // Totals are written even when the reply has no rows.
        String fine = String.format(
                getResources().getString(R.string.violation_fakuan),
                temp.getTotalFine());
        String score = String.format(
                getResources().getString(R.string.violation_koufen),
                temp.getTotalScore());
        String count = String.format(
                getResources().getString(R.string.violation_record),
                temp.getTotalCnt());

        // Each label gets two black spans at its start and end; for the fine these cover the first
        // 2 and last 1 characters, so a 12-character string is coloured over 0–2 and 11–12.
        SpannableStringBuilder fineNext = new SpannableStringBuilder(fine);
        fineNext.setSpan(new ForegroundColorSpan(Color.BLACK), fine.length() - 1, fine.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        fineNext.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableStringBuilder scoreNext = new SpannableStringBuilder(score);
        scoreNext.setSpan(new ForegroundColorSpan(Color.BLACK), score.length() - 1, score.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The score label blacks only its first character at the start.
        scoreNext.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableStringBuilder countNext = new SpannableStringBuilder(count);
        // The count blacks its last 3 characters, e.g. 10–13 of a 13-character string, so its text
        // must be at least 3 characters long or setSpan throws.
        countNext.setSpan(new ForegroundColorSpan(Color.BLACK), count.length() - 3, count.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        countNext.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        countText.setText(countNext);
        fineText.setText(fineNext);
        scoreText.setText(scoreNext);
        refreshLayout.setRefreshing(false);
	}

	@Override
	public final void onFailure(int what, String msg) {
		refreshLayout.setRefreshing(false);
		// The error appears twice: through showMessage and as a toast.
		showMessage(msg);
        ToastUtils.show(this, msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked: any OK result sets carId from "carid" and reruns the
		// query; a missing extra leaves carId null and nothing is sent.
		if (resultCode == Activity.RESULT_OK) {
			carId = data.getStringExtra("carid");
			onConfirm();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violationquery);
		requestFactory = new TrafficRequests();
		trafficService = new UserApi();
        if (getIntent() != null) {
            carInfo = (CarInfo) getIntent().getSerializableExtra("carinfo");
            // The home banner passes no car, which counts as a car without a number.
            String carNo = carInfo == null ? null : carInfo.getCarNo();
            if (ObjectUtils.isEmpty(carNo)) {
                ToastUtils.show(this, "请先注册车辆");
                Intent intent = new Intent(this, AddCarActivity.class);
                intent.putExtra("fromoutside", true);
                startActivityForResult(intent, 0);
                // finish() does not stop onCreate, so the setup below still runs on the closing
                // activity.
                finish();
            } else {
                topBarManager.setTitle(carNo);
            }
            // Null when no car was passed, which keeps onConfirm from sending a request.
            carId = carInfo == null ? null : carInfo.getId();
        }
		topBarManager.setTitleBarBackground(R.color.white);
		topBarManager.setTitle("违法查询");
		listView = (ListView) findViewById(R.id.lv_data);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public final void onRefresh() {
				clearOnLoad = true;
                // Refresh queries only when a car was passed in.
                if (carInfo != null) {
                    onConfirm();
                }
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ViolationQueryActivity.this, ViolationDetailActivity.class);
				intent.putExtra("offenceinfo", (OffenceRecord) adapter.getItem(position));
				intent.putExtra("carinfo", carInfo);
                // Engine number and owner name also go as separate extras beside the full car.
                intent.putExtra("engineNo", carInfo.getEngineNo());
                intent.putExtra("name", carInfo.getRealName());
				startActivity(intent);
			}
		});
        countText = (TextView) findViewById(R.id.tv_count);
        fineText = (TextView) findViewById(R.id.tv_fakuan);
        scoreText = (TextView) findViewById(R.id.tv_koufen);
		// Initial load; it does nothing while carId is empty.
		onConfirm();
	}

    final void onConfirm() {
        // The user id is reread on each query.
        this.userId = UserSession.getInstance().getCurrentUserData().getUserId();
        if (!ObjectUtils.isEmpty(carId)) {
            QueryOffenceParam param = new QueryOffenceParam();
            param.setUserId(userId);
            param.setCarInfoId(carId);
            // Sent as request 0; onSuccess handles its reply.
            BaseRequest baseRequest = requestFactory.createRequest("traffic/queryIllegal", param);
            requestManager.sendRequest(0, baseRequest);
        }
    }

}
