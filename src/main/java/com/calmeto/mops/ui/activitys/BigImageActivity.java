/*
 * Shows one image in a zoomable TouchImageView, taking the image address from the "imageinfo"
 * extra and an optional title from "title".
 */
package com.calmeto.mops.ui.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.widget.TouchImageView;

public class BigImageActivity extends BaseActivity {

    private TouchImageView imageView;

    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimage);

        // The "imageinfo" extra has to be present, since the address is logged and checked with
        // startsWith below.
        imageUrl = getIntent().getStringExtra("imageinfo");
        Log.i("jsmith", imageUrl);
        // The title falls back to a fixed default when the extra is missing or empty.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            topBarManager.setTitle(getIntent().getStringExtra("title"));
        } else {
            topBarManager.setTitle("查看大图");
        }
        topBarManager.setTitleBarBackground(R.color.white);
        imageView = (TouchImageView) findViewById(R.id.big_img);

        // A value starting with "type=" is an uploaded image's path and is prefixed with the base
        // URL. Any other value, such as a full URL, is loaded as it is.
        if (imageUrl.startsWith("type=")) {
            imageUrl = UrlConfig.baseUrlWithSeparator + imageUrl;
        }
        // The activity sends no requests, so both callbacks stay empty.
        ImageLoader.display(this, imageUrl, imageView);
    }

    @Override
    public final void onSuccess(int requestId, BaseResp response) {
    }

    @Override
    public final void onFailure(int requestId, String errorMsg) {

    }
}
