package com.calmeto.mops.widget;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.a.a.d_2;
import com.a.a.g_2;
import com.datayp.android.mpos.R;

import java.io.File;

/**
 * Glide图片加载器实现
 */

public final class GlideImageLoader implements com.lzy.imagepicker.c.a_2 {

    @Override
    public void a(Activity activity, String path, ImageView imageView) {

        d_2 request = (d_2) g_2.a(activity)
                .a(Uri.class)
                .b(Uri.fromFile(new File(path)));
        request.d(R.mipmap.default_image).c(R.mipmap.default_image).b(com.a.a.d.b.b_2.ALL).a(imageView);
    }

}
