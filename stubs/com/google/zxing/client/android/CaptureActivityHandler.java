// Stand-in for part of ZXing's Android client (com.google.zxing.client.android), customised as the app uses it; not served by any registry.
package com.google.zxing.client.android;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calmeto.mops.ui.activitys.AposQRActivity;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

/**
 * Runs the scan loop: starts the preview, has each preview frame decoded and asks for the next
 * until a code is read, which goes to the activity's handleDecode. Frames read while the activity
 * is processing an album image are dropped.
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {
    static final int DECODED = 1;

    private final AposQRActivity activity;
    private final QrCodeDecoder decoder;
    private boolean running;

    public CaptureActivityHandler(AposQRActivity activity, QrCodeDecoder decoder) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.decoder = decoder;
    }

    public void init() {
        running = true;
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decoder.decodeFrame(data, size.width, size.height, this);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != DECODED || !running) {
            return;
        }
        if (message.obj != null && !activity.processing) {
            running = false;
            activity.handleDecode((Result) message.obj);
        } else {
            CameraManager.get().requestPreviewFrame(this);
        }
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        removeMessages(DECODED);
    }
}
