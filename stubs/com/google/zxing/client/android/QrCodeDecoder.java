// Stand-in for part of ZXing's Android client (com.google.zxing.client.android), customised as the app uses it; not served by any registry.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import com.calmeto.mops.ui.activitys.AposQRActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes codes off the main thread with ZXing core: camera preview frames for
 * CaptureActivityHandler, and image files picked from the album. All formats are tried when none
 * are given.
 */
public final class QrCodeDecoder {
    private static final int MAX_IMAGE_SIDE = 1600;

    private final AposQRActivity activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private final MultiFormatReader frameReader = new MultiFormatReader();
    private final HandlerThread thread = new HandlerThread("QrCodeDecoder");
    private final Handler worker;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QrCodeDecoder(AposQRActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        frameReader.setHints(hints);
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    /** Decodes one NV21 preview frame and sends the Result, or null, to target as DECODED. */
    void decodeFrame(final byte[] data, final int width, final int height, final Handler target) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    result = frameReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                            new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    frameReader.reset();
                }
                target.obtainMessage(CaptureActivityHandler.DECODED, result).sendToTarget();
            }
        });
    }

    /**
     * Decodes an image file. The activity shows its processing state meanwhile; a code goes to
     * handleDecode, otherwise processing ends with the scan animation back and "识别错误".
     */
    public void decodeQrImagePath(final String path) {
        activity.onConfirm();
        worker.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decodeFile(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            activity.handleDecode(result);
                        } else {
                            activity.finishProcessing(true);
                            Toast.makeText(activity, "识别错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private Result decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_IMAGE_SIDE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> fileHints = new EnumMap<DecodeHintType, Object>(hints);
        fileHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), fileHints);
        } catch (ReaderException e) {
            return null;
        }
    }

    public void destroy() {
        thread.quit();
    }
}
