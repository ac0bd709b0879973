/*
 * Shows the status of one entry received as a list item extra. It requests the detail with type 1
 * and offers a delete action in the top bar for status "0" or "2". After confirmation the delete
 * is sent with type 0, and onSuccess answers that type with a toast and closes the screen. Tapping
 * the merchant row opens either the AddRuWangActivity form or RuwangDetailActivity, depending on
 * the status message.
 */
package com.calmeto.mops.ui.activitys.ruwang;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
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
import com.calmeto.mops.util.widget.QrCodeGenerator;
import com.calmeto.mops.widget.address.DialogHelper;

public class RuwangStatusDisplayActivity extends BaseActivity {

	private QrCodeGenerator qrCodeHelper;
	/**
	 * contentWidth, halfWidth and padding are derived from the screen width in onCreate.
	 */
	private int contentWidth;
	private int halfWidth;
	private int padding;

	private LinearLayout mctLayout;
	private LinearLayout codeBitmapLayout;
	private TextView mctNameView;
	private TextView mctCodeView;
	private TextView statusView;

	private ImageView qrCodeView;
	RuwangListItemInfo listItemInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ruwangstatus);

		if (getIntent() != null) {
			listItemInfo = (RuwangListItemInfo) getIntent().getSerializableExtra("ruwanglistinfo");
		}
		
		BaseRequest request = new RuwangRequests().getRuwangDetail(listItemInfo.getId());
		// Type 1 marks the detail request; onSuccess treats every type other than 0 as this reply.
		requestManager.sendRequest(1, request);
		
		qrCodeHelper = new QrCodeGenerator(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer math, multiplying before dividing: a width of 1080 gives 900 here, 540 for
		// halfWidth and 33 for padding, since 540 / 16 = 33.75 is truncated.
		contentWidth = dm.widthPixels * 5 / 6;
		halfWidth = dm.widthPixels * 1 / 2;
		padding = halfWidth / 16;

		topBarManager.setTitle("商户入网");
		
		// Only status codes "0" and "2" get the delete button in the top bar.
		if (listItemInfo.getStatus().equals("0") || listItemInfo.getStatus().equals("2")) {
			topBarManager.setRightText("删除");
			topBarManager.setRightClickListener(new OnClickListener() {
				@Override
				public final void onClick(View v) {
					DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.showConfirmDialog(RuwangStatusDisplayActivity.this, null, "确定删除吗？",
							new OnClickListener() {
								@Override
								public final void onClick(View v) {
									BaseRequest request = new RuwangRequests().deleteRuwang(listItemInfo.getId());
									// Type 0 makes onSuccess show the deleted toast and call
									// finish().
									requestManager.sendRequest(0, request);
									dialogHelper.dismissAll();
								}
							});
					// The dialog is built with its confirm listener first, then shown.
					dialogHelper.showAll();
				}
			});
		}

		mctNameView = (TextView)findViewById(R.id.tv_mctname);
    	mctCodeView = (TextView)findViewById(R.id.tv_mctcode);
    	statusView = (TextView)findViewById(R.id.tv_status);
    	mctLayout = (LinearLayout)findViewById(R.id.ll_mct);
    	codeBitmapLayout = (LinearLayout)findViewById(R.id.ll_codebitmap);
		qrCodeView = (ImageView)findViewById(R.id.iv_code);

		mctLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An exact match on the status message sends the user to the add form with the
				// item under "ruwangListItemInfo". Any other status opens the read-only detail
				// screen under "ruwanglistinfo".
				if(listItemInfo != null && listItemInfo.getStatusMsg().equals("未提交")) {
					Intent intent = new Intent(RuwangStatusDisplayActivity.this, AddRuWangActivity.class);
					intent.putExtra("ruwangListItemInfo", listItemInfo);
					startActivity(intent);
					// This screen is closed, so going back from the form does not return to it.
					finish();
				} else {
					Intent intent = new Intent(RuwangStatusDisplayActivity.this, RuwangDetailActivity.class);
					intent.putExtra("ruwanglistinfo", listItemInfo);
					startActivity(intent);
				}

			}
		});

		// The header is filled at once from the list item rather than from the detail reply.
		if (listItemInfo != null) {
			mctCodeView.setText(listItemInfo.getMchntCode());
			mctNameView.setText(listItemInfo.getMchntName());
			statusView.setText(listItemInfo.getStatusMsg());
		}
	}

	@Override
	public final void onSuccess(int requestType, BaseResp result) {
		if (requestType == 0) {
			ToastUtils.showToast(RuwangStatusDisplayActivity.this, "删除成功");
			finish();
		} else {
			BaseRequestFactory.parseResponse(result, RuwangDetailInfo.class);
		}
	}

	@Override
	public final void onFailure(int requestType, String error) {
		ToastUtils.showToast(this, error);
	}

}
