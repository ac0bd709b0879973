/*
 * Shows images as a grid of square cells, plus a trailing "+" cell while below the limit. Each new
 * image is uploaded on its own as soon as it is added. Three collections keyed by image path stay
 * in step: images holds the display order, uploadedUrls the returned address and uploadingMap the
 * in-flight status. Removing an image clears it from all three. After the host activity gets the
 * picker result, the caller passes it to one of the add methods. Listener callbacks report
 * additions, removals, each upload's outcome, and the moment no upload is left running.
 */
package com.calmeto.mops.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.api.ImageUploadApi;
import com.calmeto.mops.util.ImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选图并上传的图片格子：末尾的“+”格打开图片选择（结果回到所在 Activity 的 onActivityResult，
 * 请求码 0，由 pickingViewId 区分是哪个格子），选回的图片逐张用 ImageUploadApi 上传，
 * 上传成功的地址（type=…&id=…）由 getSuccessFileUrl 取得，getUploadingMap 标出仍在上传的图片。
 * 点图片右上角的“×”删除。
 */
public class PickImgViewWithUpload extends GridView {

    /** 最近一次打开图片选择的格子 id */
    public static int pickingViewId;

    /**
     * Used both as the column count and as the starting image limit; setImgMaxNum changes the
     * limit but not the columns.
     */
    private static final int DEFAULT_MAX_NUM = 4;

    /**
     * addImages stops at this count, and the "+" cell disappears once it is reached.
     */
    private int imgMaxNum = DEFAULT_MAX_NUM;
    /** 显示中的图片：本地路径或已上传的地址 */
    private final ArrayList<String> images = new ArrayList<String>();
    /** 图片 → 上传后的地址 */
    private final HashMap<String, String> uploadedUrls = new HashMap<String, String>();
    /** 图片 → 是否正在上传 */
    private final HashMap<String, Boolean> uploadingMap = new HashMap<String, Boolean>();
    private ImgUploadListener imgUploadListener;
    /**
     * Created on the first upload and reused after that.
     */
    private ImageUploadApi uploader;
    private final ImageAdapter adapter = new ImageAdapter();

    public PickImgViewWithUpload(Context context) {
        this(context, null);
    }

    public PickImgViewWithUpload(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(DEFAULT_MAX_NUM);
        // 6dp in pixels, used for both row and column gaps.
        int spacing = (int) (6 * context.getResources().getDisplayMetrics().density);
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
        setAdapter(adapter);
    }

    public void setImgUploadListener(ImgUploadListener listener) {
        this.imgUploadListener = listener;
    }

    /**
     * Lowering the limit below the current count removes no images; getCount then shows them all
     * with no "+" cell.
     */
    public void setImgMaxNum(int maxNum) {
        this.imgMaxNum = maxNum;
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示已上传过的图片地址，它们直接算作上传成功
     */
    public void setImageUrls(ArrayList<String> urls) {
        // All earlier state is dropped, including in-flight markers; a late upload reply for a
        // dropped path is not stored, because onSuccess first checks that images still contains
        // it.
        images.clear();
        uploadedUrls.clear();
        uploadingMap.clear();
        if (urls != null) {
            for (String url : urls) {
                images.add(url);
                // Each URL maps to itself, so getSuccessFileUrl returns these URLs as given.
                uploadedUrls.put(url, url);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 加入选回的图片并上传，ratio 为压缩比 */
    public void setImages(ArrayList<ImageItem> items, String ratio) {
        // setImages, uploadImages, setSelectedImages and addPickedImages all forward to addImages
        // and behave the same.
        addImages(items, ratio);
    }

    public void uploadImages(ArrayList<ImageItem> items, String ratio) {
        addImages(items, ratio);
    }

    public void setSelectedImages(ArrayList<ImageItem> items, String ratio) {
        addImages(items, ratio);
    }

    /**
     * 选择器返回的列表元素为 ImageItem，也接受直接给的路径
     */
    public void addPickedImages(ArrayList<?> items, String ratio) {
        addImages(items, ratio);
    }

    /** 上传成功的图片地址，按显示顺序 */
    public ArrayList<String> getSuccessFileUrl() {
        // Walks images in display order, so the result follows the grid; images still uploading or
        // whose upload failed have no entry and are skipped, e.g. [a, b, c] with only a and c
        // uploaded gives [urlA, urlC].
        ArrayList<String> urls = new ArrayList<String>();
        for (String image : images) {
            String url = uploadedUrls.get(image);
            if (url != null) {
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * Returns the live map, not a copy; a true value means that image's upload has not answered
     * yet.
     */
    public HashMap<String, Boolean> getUploadingMap() {
        return uploadingMap;
    }

    private void addImages(List<?> items, String ratio) {
        // A null or empty picker result is reported as a cancel.
        if (items == null || items.isEmpty()) {
            if (imgUploadListener != null) {
                imgUploadListener.onPickCanceled();
            }
            return;
        }
        for (Object item : items) {
            // Items beyond the limit are dropped without notice, e.g. with a limit of 4, 3 images
            // shown and 2 picked, only the first is added.
            if (images.size() >= imgMaxNum) {
                break;
            }
            // An ImageItem gives its path; anything else goes through String.valueOf, so a plain
            // path string passes as is.
            String path = item instanceof ImageItem ? ((ImageItem) item).path : String.valueOf(item);
            // Null paths and paths already in the grid are skipped, so the same path is not added
            // or uploaded again.
            if (path == null || images.contains(path)) {
                continue;
            }
            images.add(path);
            upload(path, ratio);
        }
        adapter.notifyDataSetChanged();
        // Called even when every item was skipped.
        if (imgUploadListener != null) {
            imgUploadListener.onImageAdded();
        }
    }

    private void upload(final String path, String ratio) {
        if (uploader == null) {
            uploader = new ImageUploadApi(getContext());
        }
        // Marked in progress before sending, so getUploadingMap shows it at once.
        uploadingMap.put(path, true);
        ImageItem item = new ImageItem();
        item.path = path;
        ArrayList<ImageItem> one = new ArrayList<ImageItem>();
        one.add(item);
        // Each image goes in its own one-element request, with the UrlConfig base address and the
        // given ratio; replies may arrive in any order.
        uploader.uploadImages(one, UrlConfig.baseUrlWithSeparator, ratio, new ImageUploadApi.UploadCallback() {
            @Override
            public void onSuccess(ArrayList<String> imageUrls) {
                // Marked done on any reply, whether or not it carries a URL.
                uploadingMap.put(path, false);
                // Stores the first returned URL only if the image was not deleted in the meantime
                // and the reply is not empty.
                if (images.contains(path) && imageUrls != null && !imageUrls.isEmpty()) {
                    uploadedUrls.put(path, imageUrls.get(0));
                }
                if (imgUploadListener != null) {
                    imgUploadListener.onUploadSuccess();
                    // Runs only when no entry is still true, so with three uploads running it
                    // fires on the reply that leaves none pending; removed images no longer count.
                    if (!uploadingMap.containsValue(true)) {
                        imgUploadListener.onUploadFinished();
                        imgUploadListener.onPickFinished();
                    }
                }
            }

            @Override
            public void onError() {
                // The image stays in the grid without a URL, so getSuccessFileUrl leaves it out;
                // all three failure callbacks are called.
                uploadingMap.put(path, false);
                if (imgUploadListener != null) {
                    imgUploadListener.onUploadFailed();
                    imgUploadListener.onUploadFailure();
                    imgUploadListener.onPickCanceled();
                }
            }
        });
    }

    /**
     * The position is the index in images; removing the path from both maps keeps the collections
     * in step.
     */
    private void removeImage(int position) {
        String path = images.remove(position);
        uploadedUrls.remove(path);
        uploadingMap.remove(path);
        adapter.notifyDataSetChanged();
        if (imgUploadListener != null) {
            imgUploadListener.onImageRemoved();
            // The clear callbacks fire only when the last image is removed.
            if (images.isEmpty()) {
                imgUploadListener.onPickCleared();
                imgUploadListener.onUploadCleared();
            }
        }
    }

    private void openPicker() {
        // Static and shared by all grids; the activity's onActivityResult reads it to tell which
        // grid opened the picker, since every grid uses request code 0.
        pickingViewId = getId();
        // 选择器为单例，其它页面可能改成了单选裁剪，这里按格子数重新设置
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);
        // Allows only the free slots, e.g. a limit of 4 with 1 image shown lets 3 more be picked.
        imagePicker.setSelectLimit(imgMaxNum - images.size());
        // The view's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) getContext();
        activity.startActivityForResult(new Intent(activity, ImageGridActivity.class), 0);
    }

    /** 按内容全部展开，可放在 ScrollView 中 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes GridView measure every row, so it takes its full
        // content height inside a scrolling parent; the shift keeps the size within a
        // MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /** 宽高相等的格子 */
    private static final class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height makes each cell square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private final class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for "+" while below the limit, e.g. a limit of 4 with 2 images gives
            // 3 cells, and 4 images give 4.
            return images.size() < imgMaxNum ? images.size() + 1 : images.size();
        }

        @Override
        public Object getItem(int position) {
            // The "+" cell has no item, so it returns null.
            return position < images.size() ? images.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A new cell is built on every call and convertView is never reused, so nothing from
            // another position carries over.
            SquareLayout cell = new SquareLayout(context);
            cell.setBackgroundColor(0xffeeeeee);
            if (position >= images.size()) {
                TextView add = new TextView(context);
                add.setText("+");
                add.setTextSize(32);
                add.setTextColor(0xff999999);
                add.setGravity(Gravity.CENTER);
                cell.addView(add, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPicker();
                    }
                });
                return cell;
            }
            String image = images.get(position);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // 已上传的地址形如 type=…&id=…，要拼上文件服务地址
            ImageLoader.display(context, image.contains("type=") ? UrlConfig.baseUrlWithSeparator + image : image, imageView);
            TextView delete = new TextView(context);
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundColor(0x88000000);
            delete.setGravity(Gravity.CENTER);
            // 20dp square, pinned to the top end corner.
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; each change calls
                    // notifyDataSetChanged, which rebinds the cells with current positions.
                    removeImage(position);
                }
            });
            return cell;
        }
    }

    /**
     * 选图与上传的回调，各页面按需覆盖，默认不处理。
     * 同一事件有几个名字：上传完成 onUploadSuccess/onUploadFinished/onPickFinished，
     * 上传失败 onUploadFailed/onUploadFailure/onPickCanceled，全部删除 onPickCleared/onUploadCleared。
     */
    public interface ImgUploadListener {
        default void onImageAdded() {
        }

        default void onImageRemoved() {
        }

        default void onPickFinished() {
        }

        default void onPickCanceled() {
        }

        default void onPickCleared() {
        }

        default void onUploadSuccess() {
        }

        default void onUploadFinished() {
        }

        default void onUploadFailed() {
        }

        default void onUploadFailure() {
        }

        default void onUploadCleared() {
        }
    }
}
