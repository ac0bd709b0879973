// Stand-in for jeasonlzy ImagePicker (com.lzy.imagepicker), not served by any registry: only the members the app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * One picked image: the path of its file.
 */
public class ImageItem implements Serializable {
    /** 图片的路径 */
    public String path;
}
