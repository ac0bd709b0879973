// Stand-in for jeasonlzy ImagePicker (com.lzy.imagepicker), not served by any registry: only the members the app calls.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Picks images for the caller. With no system gallery on this host it shows, newest first, the
 * image files of one folder (System property "mops.pick.dir", else the app's external Pictures
 * folder), drawn by the image loader the caller set on ImagePicker. Single mode returns the
 * tapped image; multi mode toggles up to selectLimit images and returns them on "完成". In single
 * mode with crop on, the centre of the image in the focus frame's shape is first saved at
 * outPutX x outPutY in the cache folder (round when the style is CIRCLE and rectangles are not
 * kept). Answers RESULT_CODE_ITEMS with EXTRA_RESULT_ITEMS.
 */
public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener {
    private ImagePicker imagePicker;
    private final List<File> images = new ArrayList<File>();
    private final List<File> selected = new ArrayList<File>();
    private Button doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        // Files come from this one folder only, without looking into subfolders; the library
        // instead reads the device's media store across all folders and lets the user switch
        // between folders.
        String dir = System.getProperty("mops.pick.dir");
        File folder = dir != null ? new File(dir) : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|bmp|gif|webp)")) {
                    images.add(file);
                }
            }
        }
        // Sorts by file modification time, where the library orders by the media store's
        // date-added column.
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setText("完成");
        doneButton.setEnabled(false);
        doneButton.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnItems(selected);
            }
        });
        root.addView(doneButton);

        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                File file = images.get(position);
                imagePicker.getImageLoader().displayImage(ImageGridActivity.this, file.getAbsolutePath(), imageView, size, size);
                imageView.setAlpha(selected.contains(file) ? 0.5f : 1f);
                return imageView;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        grid.setEmptyView(empty);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = images.get(position);
        if (!imagePicker.isMultiMode()) {
            returnItems(Collections.singletonList(file));
            return;
        }
        int limit = imagePicker.getSelectLimit();
        if (selected.contains(file)) {
            selected.remove(file);
        } else if (selected.size() < limit) {
            selected.add(file);
        } else {
            Toast.makeText(this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
        }
        doneButton.setText("完成(" + selected.size() + "/" + limit + ")");
        doneButton.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void returnItems(List<File> files) {
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        for (File file : files) {
            ImageItem item = new ImageItem();
            // Only path is set on each item, whereas the library's items also carry name, size,
            // width, height, MIME type and date added.
            item.path = imagePicker.isCrop() && !imagePicker.isMultiMode() ? crop(file) : file.getAbsolutePath();
            items.add(item);
        }
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    /** Saves the cropped copy and returns its path, or the original path when that fails. */
    private String crop(File file) {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null) {
            return file.getAbsolutePath();
        }
        int outX = imagePicker.getOutPutX();
        int outY = imagePicker.getOutPutY();
        // No crop screen appears: the library lets the user move and scale the image under the
        // focus frame before saving, while here only the frame's width-to-height ratio is used,
        // fitted to the image centre.
        float ratio = (float) imagePicker.getFocusWidth() / imagePicker.getFocusHeight();
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = (float) w / h > ratio ? (int) (h * ratio) : w;
        int ch = (float) w / h > ratio ? h : (int) (w / ratio);
        boolean round = imagePicker.getStyle() == CropImageView.Style.CIRCLE && !imagePicker.isSaveRectangle();
        Bitmap out = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (round) {
            canvas.drawOval(new RectF(0, 0, outX, outY), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, new Rect((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2),
                new Rect(0, 0, outX, outY), paint);
        File folder = new File(getCacheDir(), "ImagePicker/cropTemp");
        folder.mkdirs();
        File cropped = new File(folder, "IMG_" + System.currentTimeMillis() + (round ? ".png" : ".jpg"));
        try (FileOutputStream os = new FileOutputStream(cropped)) {
            out.compress(round ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
        return cropped.getAbsolutePath();
    }
}
