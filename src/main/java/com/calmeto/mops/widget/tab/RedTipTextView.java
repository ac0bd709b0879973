/*
 * A TextView that draws a filled red dot in its top-right corner, after the text, while tipState
 * equals TIP_VISIBLE; setTipState stores the state and redraws.
 */
package com.calmeto.mops.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 右上角可显示小红点的 TextView，setTipState(1) 显示，其它值隐藏
 */
public class RedTipTextView extends TextView {

    public static final int TIP_VISIBLE = 1;

    private int tipState;
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tipRadius;

    public RedTipTextView(Context context) {
        this(context, null);
    }

    public RedTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.RED);
        tipRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    public void setTipState(int state) {
        this.tipState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipState == TIP_VISIBLE) {
            // The centre at (width - r, r) makes the dot touch the top and right edges; r is 4 dp,
            // which is 8 px at density 2.
            canvas.drawCircle(getWidth() - tipRadius, tipRadius, tipRadius, tipPaint);
        }
    }
}
