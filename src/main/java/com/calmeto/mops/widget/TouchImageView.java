/*
 * Lets the user zoom an image with two fingers and pan it with one, by editing the view's own
 * Matrix. On the first touch it copies the matrix that the current scale type produced into
 * baseMatrix and imageMatrix, and switches to MATRIX scaling. Gestures then change imageMatrix.
 * currentScale is measured against that starting fit and kept between 1 and 4; going back to 1
 * restores the base matrix and drops any pan.
 */
package com.calmeto.mops.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的 ImageView，用于查看大图
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final Matrix baseMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF lastTouch = new PointF();
    /**
     * Zoom relative to the starting fit; 1 means not zoomed.
     */
    private float currentScale = 1f;
    /**
     * Set once the first touch has copied the base matrix; later touches reuse it.
     */
    private boolean matrixReady;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamp example: currentScale 3.5 with factor 1.5 gives 5.25, which is clamped to
                // 4, so the factor applied becomes 4 / 3.5 ≈ 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, currentScale * factor));
                factor = target / currentScale;
                currentScale = target;
                // At the minimum the base matrix is restored instead of scaled, so the image
                // returns exactly to its starting fit with no leftover offset.
                if (target == MIN_SCALE) {
                    imageMatrix.set(baseMatrix);
                } else {
                    imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                setImageMatrix(imageMatrix);
                // Returning true makes the detector measure the next factor from this event.
                return true;
            }
        });
    }

    /**
     * 首次触摸时从当前显示方式（如 fitCenter）接管矩阵
     */
    private void takeMatrix() {
        if (!matrixReady) {
            imageMatrix.set(getImageMatrix());
            baseMatrix.set(imageMatrix);
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(imageMatrix);
            matrixReady = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no image, touches get the default handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        takeMatrix();
        // The detector sees every event before the switch, so isInProgress matches the current
        // gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger, outside a pinch, and only while zoomed in; at the
                // starting fit a drag does nothing.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && currentScale > MIN_SCALE) {
                    imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    setImageMatrix(imageMatrix);
                }
                // Updated on every move, even without a pan, so the next delta does not jump.
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后以剩下的手指为拖动起点
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(index), event.getY(index));
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
