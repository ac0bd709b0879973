package com.calmeto.mops.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.datayp.android.mpos.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * QR code bitmaps with the app icon in the centre, drawn the way InvitationActivity draws its
 * invitation code. The last code made is in qrBitmap.
 */
public final class QrCodeGenerator {

    private final Context context;

    public Bitmap qrBitmap;

    public QrCodeGenerator(Context context) {
        this.context = context;
    }

    /**
     * Makes a size x size code of the content into qrBitmap; the icon covers a square of side
     * 2 * logoSize in the middle (high error correction keeps the code readable).
     */
    public void generateQrWithIcon(String content, int size, int logoSize) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        Bitmap logo = null;
        if (logoSize > 0) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            if (icon != null) {
                logo = Bitmap.createScaledBitmap(icon, logoSize * 2, logoSize * 2, false);
            }
        }
        int left = width / 2 - logoSize;
        int top = height / 2 - logoSize;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (logo != null && x >= left && x < left + logoSize * 2 && y >= top && y < top + logoSize * 2) {
                    pixels[y * width + x] = logo.getPixel(x - left, y - top);
                } else {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
        }
        recycle();
        qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            logo.recycle();
        }
    }

    /**
     * Frees the last code's bitmap.
     */
    public void recycle() {
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        qrBitmap = null;
    }
}
