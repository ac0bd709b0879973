/*
 * Shows a row of square thumbnails for the relative image paths in the "imginfo" extra, under the
 * title given in "title". Each path is prefixed with the base URL, loaded into a new ImageView,
 * and added to the container in list order. Tapping a thumbnail opens BigImageActivity with that
 * full URL. No requests are sent, so the network and click callbacks stay empty.
 */
package com.calmeto.mops.ui.activitys.ruwang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.ruwang.RuwangDetailInfo;
import com.calmeto.mops.ui.activitys.BigImageActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ImageLoader;

import java.util.ArrayList;

public class PicsDisplayActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ArrayList<String> imageUrls;

	private String title;

	private LinearLayout imageContainer;

	private RuwangDetailInfo detailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picsdisplay);

		if (getIntent() != null) {
			imageUrls = getIntent().getStringArrayListExtra("imginfo");
			title = getIntent().getStringExtra("title");
			detailInfo = (RuwangDetailInfo) getIntent().getSerializableExtra("detailinfo");
		}
		topBarManager.setTitle(title);
		topBarManager.setTitleBarBackground(R.color.white);
		imageContainer = (LinearLayout) findViewById(R.id.ll_img);

		final ArrayList<String> picsInfo=imageUrls;
		int widthSum = getResources().getDisplayMetrics().widthPixels;
		// Each thumbnail is a square one fifth of the screen width; on a 1080-pixel-wide screen
		// that is 216 pixels.
		int padding = widthSum / 5;

		// Requires the "imginfo" extra; the loop reads its size directly.
		for (int i = 0; i < picsInfo.size(); i++) {
			ImageView imgview = new ImageView(this);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(padding,
					padding);
			// The 15-pixel horizontal padding sits inside the square and spaces neighbouring
			// images apart.
			imgview.setPadding(15, 0, 15, 0);
			imgview.setLayoutParams(lp);
			// A final local per iteration, so each click listener opens its own image.
			final String fullUrl = UrlConfig.baseUrlWithSeparator + picsInfo.get(i);
			imgview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent =new Intent(PicsDisplayActivity.this, BigImageActivity.class);
					 intent.putExtra("imageinfo", fullUrl);
					 PicsDisplayActivity.this.startActivity(intent);
				}
			});
			ImageLoader.load(this, fullUrl, imgview);
			imageContainer.addView(imgview);
		}
	}

	@Override
	public final void onSuccess(int requestType, BaseResp response) {

	}

	@Override
	public final void onFailure(int requestType, String code) {

	}

	@Override
	public void onClick(View v) {

	}
}
