// Stand-in for part of ZXing's Android client (com.google.zxing.client.android), customised as the app uses it; not served by any registry.
package com.google.zxing.client.android;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens all but the framing square, outlines it and runs a scan
 * line down it until the animation is hidden or ended.
 */
public final class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int LASER_COLOR = 0xFF00FF00;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float linePosition;
    private boolean hideAnima;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);
        if (hideAnima) {
            return;
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    linePosition = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        float y = frame.top + linePosition * frame.height();
        paint.setColor(LASER_COLOR);
        canvas.drawLine(frame.left + 4, y, frame.right - 4, y, paint);
    }

    /** Stops the scan line; it starts again on the next draw unless hidden. */
    public void endAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void setHideAnima(boolean hideAnima) {
        this.hideAnima = hideAnima;
        if (hideAnima) {
            endAnimator();
        }
        invalidate();
    }
}
