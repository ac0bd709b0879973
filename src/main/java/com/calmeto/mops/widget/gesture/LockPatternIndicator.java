/*
 * Draws a 3x3 grid of dots: points with status 1 are filled in the selected color, others are
 * outlined in grey. setIndicator marks the cells of a gesture and redraws. It only ever sets
 * status to 1, so points from an earlier call stay lit unless a caller resets cells directly.
 */
package com.calmeto.mops.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 设置手势时顶部的 3x3 小图，标出第一次画出的手势
 */
public class LockPatternIndicator extends View {

    private static final int COLOR_NORMAL = 0xffcccccc;
    private static final int COLOR_SELECTED = 0xff4497ff;

    /**
     * 小图中的一个点，status 为 1 时表示在手势中，0 为未选
     */
    public static final class IndicatorCell {
        public int status;
    }

    /**
     * Indexed [row][column]; all nine cells are created in the constructor, so onDraw never meets
     * a null.
     */
    public IndicatorCell[][] cells = new IndicatorCell[3][3];

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                cells[row][column] = new IndicatorCell();
            }
        }
        // The outline stroke is 1dp wide.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * 标出手势经过的点
     */
    public void setIndicator(List<LockPatternView.Cell> pattern) {
        for (LockPatternView.Cell cell : pattern) {
            // Row and column must be 0 to 2; anything else throws ArrayIndexOutOfBoundsException.
            cells[cell.getRow()][cell.getColumn()].status = 1;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Square cells taken from the shorter side, e.g. a 300x240 view gives 80px cells and a
        // 20px radius, with the spare width left empty on the right.
        float cellSize = Math.min(getWidth(), getHeight()) / 3f;
        float radius = cellSize / 4;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = cells[row][column].status == 1;
                paint.setColor(on ? COLOR_SELECTED : COLOR_NORMAL);
                paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
                // Each dot is centred at cellSize times (column + 0.5) across and (row + 0.5)
                // down.
                canvas.drawCircle(cellSize * column + cellSize / 2, cellSize * row + cellSize / 2, radius, paint);
            }
        }
    }
}
