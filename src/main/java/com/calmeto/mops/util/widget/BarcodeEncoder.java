/*
 * Turns text into a Code 128 barcode bitmap by letting ZXing build a bit matrix and copying it
 * into pixels, one pixel for each module, either black or white.
 */
package com.calmeto.mops.util.widget;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * Code 128 barcode bitmaps.
 */
public final class BarcodeEncoder {

    private BarcodeEncoder() {
    }

    /**
     * A width x height barcode of the content, or null when it can't be encoded.
     */
    public static Bitmap encode(String content, int width, int height) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // No quiet zone is added, so the bars reach the bitmap's edges.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, hints);
            // Uses the matrix's own size, which can differ from the requested width and height.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Set modules become opaque black and the rest opaque white.
                    pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as text that Code 128 can't encode, gives null instead of
            // throwing.
            return null;
        }
    }
}
