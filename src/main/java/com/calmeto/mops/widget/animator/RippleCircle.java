/*
 * Draws one filled circle centred in this view, fading as it grows; RippleUpdateListener writes
 * currentRadius each frame and calls invalidate.
 */
package com.calmeto.mops.widget.animator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 
 * @Description 波纹圆
 */
public final class RippleCircle extends View {
    
    private Paint paint;
    
    public int color;
    public int drawFlag;
    int currentRadius;
    public int startRadius;
    public int endRadius;
    public Interpolator interpolator;

    public RippleCircle(Context context) {
        super(context);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When drawFlag is zero, nothing is drawn.
        if (drawFlag != 0) {
            canvas.translate(getWidth() / 2, getHeight() / 2);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            // Alpha falls linearly from 255 at startRadius to 0 at endRadius; with start 0, end
            // 100 and current 50 it is 255 - 2.55 × 50 = 127.5, truncated to 127.
            int alpha = (int) (255.0F - 255.0F / (endRadius - startRadius)
                    * (currentRadius - startRadius));
            paint.setAlpha(alpha);
            canvas.drawCircle(0, 0, currentRadius, paint);
        }
    }

}
