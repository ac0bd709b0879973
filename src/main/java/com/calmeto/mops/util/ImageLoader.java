package com.calmeto.mops.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.datayp.android.mpos.R;

/**
 * Loads a network image into an ImageView with Glide, showing the default image meanwhile and on
 * failure.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.default_image).error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        display(context, url, imageView);
    }
}
