/*
 * Lets the user sign with a finger. Each stroke becomes a smoothed Path painted onto a white
 * bitmap, which onDraw shows. The bitmap is static, so every SignatureView shares one image.
 * refresh creates it lazily once the view has a size, and getSignatureBitmap returns that same
 * object. Each attach starts from white, first recycling the old bitmap when setPeriodicFlag(true)
 * was called.
 */
package com.calmeto.mops.widget.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 签名板：手写笔迹画到白底 Bitmap 上，getSignatureBitmap 取签名图片。
 * 画布 Bitmap 在各次签名间复用，setPeriodicFlag(true) 后下一个签名页重新创建画布。
 */
public class SignatureView extends View {

    /**
     * Callers holding the result of getSignatureBitmap see later clears and strokes, because it is
     * this object.
     */
    private static Bitmap sharedBitmap;
    private static boolean periodicFlag;

    /**
     * Set to null whenever the bitmap is replaced, so refresh wraps the new one.
     */
    private Canvas bitmapCanvas;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private OnSignedListener listener;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 置位后，下一个签名页丢弃旧画布、新建一个
     */
    public static void setPeriodicFlag(boolean flag) {
        periodicFlag = flag;
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.listener = listener;
    }

    /**
     * 按当前尺寸准备画布：没有或尺寸变了时新建
     */
    public void refresh() {
        int width = getWidth();
        int height = getHeight();
        // Before layout there is no size, so no bitmap is made and onTouchEvent refuses touches.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (sharedBitmap == null || sharedBitmap.isRecycled()
                || sharedBitmap.getWidth() != width || sharedBitmap.getHeight() != height) {
            sharedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // New ARGB_8888 bitmaps start transparent, hence the white fill.
            sharedBitmap.eraseColor(Color.WHITE);
            bitmapCanvas = null;
        }
        if (bitmapCanvas == null) {
            bitmapCanvas = new Canvas(sharedBitmap);
        }
    }

    /**
     * 清空笔迹
     */
    public void clear() {
        path.reset();
        if (sharedBitmap != null && !sharedBitmap.isRecycled()) {
            sharedBitmap.eraseColor(Color.WHITE);
        }
        invalidate();
    }

    public Bitmap getSignatureBitmap() {
        refresh();
        return sharedBitmap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 新的签名页从空白画布开始
        if (periodicFlag && sharedBitmap != null) {
            sharedBitmap.recycle();
            sharedBitmap = null;
        }
        // The flag works once: it is consumed here whether or not a bitmap existed.
        periodicFlag = false;
        bitmapCanvas = null;
        clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        refresh();
        if (bitmapCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onDrawStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths through midpoints: the previous point (10,10) and a new one (20,30) give
                // control (10,10) and end (15,20), so the curve trails the finger by half a
                // segment.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                bitmapCanvas.drawPath(path, paint);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes the last half segment to the final point before the stroke is committed
                // and the path is reset.
                path.lineTo(x, y);
                bitmapCanvas.drawPath(path, paint);
                path.reset();
                if (listener != null) {
                    listener.onDrawEnd();
                    listener.onSignatureChanged();
                }
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sharedBitmap != null && !sharedBitmap.isRecycled()) {
            canvas.drawBitmap(sharedBitmap, 0, 0, null);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Draws a path that is still in progress; after an up it is empty, and the bitmap alone
        // shows the stroke.
        canvas.drawPath(path, paint);
    }

    /**
     * 签名过程回调
     */
    public interface OnSignedListener {
        /** 一笔开始 */
        void onDrawStart();

        /** 一笔结束 */
        void onDrawEnd();

        /** 签名内容有变化 */
        void onSignatureChanged();
    }
}
