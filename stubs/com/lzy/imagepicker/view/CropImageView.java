// Stand-in for jeasonlzy ImagePicker (com.lzy.imagepicker), not served by any registry: only the members the app calls.
package com.lzy.imagepicker.view;

/**
 * The picker's crop view; the app only names the shape of its crop frame.
 */
public class CropImageView {
    /** 裁剪框的形状 */
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
