/*
 * Shows, full screen and without a title bar, an image that BarcodeEncoder builds from the "zxing"
 * intent extra, with the extra's text below it. Tapping the layout closes the screen with no exit
 * animation. The bitmap is recycled when the activity is destroyed.
 */
package com.calmeto.mops.ui.activitys.account.coupon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.widget.BarcodeEncoder;

/**
 * 全屏显示由传入内容生成的编码图片
 */
public class ImageZxingActivity extends Activity {

    Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, while the
        // window has no content yet.
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageview_zxing);
        Intent intent = getIntent();
        String result = intent.getStringExtra("zxing");
        ImageView image = (ImageView) findViewById(R.id.iv_iamge);
        WindowManager manager = getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        // The image is 5/6 of the screen width, and its height is a fifth of that. On a 1080 px
        // wide screen this gives 900 × 180 px.
        int width = displayMetrics.widthPixels * 5 / 6;
        int height = width / 5;
        qrBitmap = BarcodeEncoder.encode(result, width, height);
        // The image view is filled only when encoding returned a bitmap; the text is shown either
        // way.
        if (!ObjectUtils.isNull(qrBitmap)) {
            image.setImageBitmap(qrBitmap);
        }
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(result);
        findViewById(R.id.laout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the bitmap's pixel memory, and nulling the field keeps it from being
        // used again.
        if (!ObjectUtils.isNull(qrBitmap)) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish(); zero resources turn off the closing animation.
        overridePendingTransition(0, 0);
    }
}
