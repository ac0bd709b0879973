/*
 * Adapts Glide to the image picker's ImageLoader interface by loading a local file path into an
 * ImageView.
 */
package com.calmeto.mops.widget;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.datayp.android.mpos.R;

import java.io.File;

/**
 * Glide图片加载器实现
 */

public final class GlideImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {

        // The width and height arguments are not used; the same default image serves as
        // placeholder and error image, and every disk cache strategy applies.
        Glide.with(activity).load(Uri.fromFile(new File(path)))
                .error(R.mipmap.default_image).placeholder(R.mipmap.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

}
