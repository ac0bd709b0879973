/*
 * Shows the read-only details of one comprehensive service record passed in the launching intent,
 * together with the merchant's code and name. onCreate binds each text view once from the
 * ComprehensiveServiceQueryDetail object, showing "无" when the record has no finish time or result
 * memo. It then builds a row of tappable thumbnails from the record's image paths. Tapping a
 * thumbnail opens BigImageActivity with that image's full address; nothing is requested from the
 * server, so the callbacks are empty.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.comprehensive.ComprehensiveServiceQueryDetail;
import com.calmeto.mops.ui.activitys.BigImageActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ImageLoader;

public class ComprehensiveServiceDetailActivity extends BaseActivity implements View.OnClickListener {
    private String merchantCode;
    private String merchantName;

    private LinearLayout imageContainer;

    private TextView codeView;
    private TextView merchantNameView;
    private TextView statusView;
    private TextView serviceTypeView;
    private TextView createTimeView;
    private TextView contactView;
    private TextView contactPhoneView;
    private TextView descriptionView;
    private TextView finishTimeView;
    private TextView resultView;

    /**
     * Must be supplied as the detail extra; every field on the screen except code and name is read
     * from it.
     */
    ComprehensiveServiceQueryDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprehensiveservicedetail);
        if (getIntent() != null) {
            merchantCode = getIntent().getStringExtra("mcode");
            merchantName = getIntent().getStringExtra("name");
            detail = (ComprehensiveServiceQueryDetail) getIntent().getSerializableExtra("detail");

        }
        topBarManager.setTitle("综合服务明细");
        topBarManager.setTitleBarBackground(R.color.white);

        codeView = (TextView)findViewById(R.id.tv_code);
        merchantNameView =  (TextView)findViewById(R.id.tv_merchantname);
        statusView =  (TextView)findViewById(R.id.tv_status);
        serviceTypeView =(TextView) findViewById(R.id.tv_servicetype);
        createTimeView = (TextView)findViewById(R.id.tv_createtime);
        contactView = (TextView)findViewById(R.id.tv_contact);
        contactPhoneView = (TextView)findViewById(R.id.tv_contactphone);
        descriptionView = (TextView)findViewById(R.id.tv_des);
        finishTimeView =   (TextView)findViewById(R.id.tv_finishtime);
        resultView = (TextView)findViewById(R.id.tv_result);
        imageContainer = (LinearLayout)findViewById(R.id.ll_img);

        codeView.setText(merchantCode);
        merchantNameView.setText(merchantName);
        statusView.setText(detail.getStatusMessage());
        serviceTypeView.setText(detail.getInfoTypeMessage());
        createTimeView.setText(DateUtil.formatDate(DateUtil.DATE_FORMAT, detail.getCreateTime()));
        contactView.setText(detail.getContactName());
        contactPhoneView.setText(detail.getContactPhone());
        descriptionView.setText(detail.getContent());
        // Only a nonzero process time is formatted with DateUtil.DATE_FORMAT; 0 is treated as
        // having no finish time and shown as "无".
        if(detail.getProcessTime() != 0){
            finishTimeView.setText(DateUtil.formatDate(DateUtil.DATE_FORMAT, detail.getProcessTime()));
        } else {
            finishTimeView.setText("无");
        }
        if (detail.getProcessMemo() != null) {
            resultView.setText(detail.getProcessMemo());
        } else {
            resultView.setText("无");
        }

        // Each thumbnail is a square one fifth of the screen width, for example 216 by 216 pixels
        // on a 1080-pixel-wide display.
        int width = getResources().getDisplayMetrics().widthPixels;
        for (String ii : detail.getImagePaths()) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(new AbsListView.LayoutParams(width / 5, width / 5));
            // The address is built for each image and captured by that image's click listener, so
            // the same address is both loaded into the thumbnail and passed to the large view.
            final String url = UrlConfig.baseUrlWithSeparator + ii;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 跳转到图片的大图展示
                    Intent intent = new Intent(ComprehensiveServiceDetailActivity.this, BigImageActivity.class);
                    intent.putExtra("imageinfo", url);
                    startActivity(intent);
                }
            });
            ImageLoader.display(this, url, img);
            // Thumbnails are appended in the order getImagePaths returns them, so the row keeps
            // the record's image order.
            imageContainer.addView(img);
        }
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp result) {

    }

    @Override
    public final void onFailure(int requestCode, String errorMsg) {

    }

    @Override
    public void onClick(View view) {

    }
}
