/*
 * Gates entry to SFKActivity behind a flag kept on the server. Each onResume queries the flag and
 * sets agreed when the reply data is "1". Tapping the banner then either goes straight on or shows
 * a confirm dialog whose accept action sends the open request. A successful open reply sets agreed
 * and navigates. Until the first query answers, agreed is false, so an early tap shows the dialog.
 */
package com.calmeto.mops.ui.activitys.nx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.ReceiveAndPayApi;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;

public class NxHomeActivity extends BaseActivity {
	private final int REQUEST_QUERY = 2;
	private final int REQUEST_OPEN = 3;
	boolean agreed;
	/**
	 * Built on the first banner tap that needs it and reused afterwards.
	 */
	DialogHelper confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nx_home);
		topBarManager.setTitle("农信专区");
		
		findViewById(R.id.iv_banner).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(agreed){
					navigateTo(SFKActivity.class, null);
				}else{
					if(confirmDialog == null){
						confirmDialog = new DialogHelper();
						View contentview = View.inflate(NxHomeActivity.this, R.layout.dialog_cofirm_nx, null);
						TextView xyTv = (TextView) contentview.findViewById(R.id.tv_xy);
						confirmDialog.createDialog(NxHomeActivity.this,
								contentview, "", "开启", "取消", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The first listener sends the open request; its reply is
										// handled under REQUEST_OPEN in onSuccess.
										confirmDialog.dismissAll();
										requestManager.sendRequest(REQUEST_OPEN, new ReceiveAndPayApi().openReceiveAndPayFlag());
									}
								}, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										confirmDialog.dismissAll();
										// Declining closes this screen as well as the dialog.
										finish();
									}
								});
						xyTv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// Opens the agreement text in CommonWebActivity, passing the title
								// and the URL from ApiUrlConfig.
								Intent intent = new Intent(NxHomeActivity.this, CommonWebActivity.class);
								intent.putExtra("ACTIVITY_TITLE", "面对面付款协议");
								intent.putExtra("VALUE", ApiUrlConfig.getInstance().faceToFacePayAgreementUrl);
								startActivity(intent);
							}
						});
					}
					confirmDialog.showAll();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestManager.sendRequest(REQUEST_QUERY,new ReceiveAndPayApi().queryReceiveAndPayFlag());
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp resp) {
		switch (requestCode) {
		case REQUEST_QUERY:
			// Any other data, an empty reply or empty data clears agreed, so a later query can
			// revoke access.
			if(!ObjectUtils.isEmpty(resp) && !ObjectUtils.isEmpty(resp.data) && (resp.data.equals("1") || resp.data=="1")){
				agreed = true;
			}else{
				agreed = false;
			}
			break;
		case REQUEST_OPEN:
			// A reply that is empty or not marked as succeeded leaves agreed and the screen
			// unchanged.
			if(!ObjectUtils.isEmpty(resp) && resp.isSuceed){
				agreed = true;
				navigateTo(SFKActivity.class, null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onFailure(int requestCode, String error) {
		ToastUtils.show(this, error);
	}

}
