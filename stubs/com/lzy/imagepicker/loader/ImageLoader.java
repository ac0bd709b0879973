// Stand-in for jeasonlzy ImagePicker (com.lzy.imagepicker), not served by any registry: only the members the app calls.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * ImageLoader抽象类，外部需要实现这个类去加载图片
 */
public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
