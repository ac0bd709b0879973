/*
 * Draws a 3x3 grid of circles and records, in order, each circle a finger enters during one touch,
 * joining them with lines and a trailing line to the finger. On lift, a copy of the ordered cells
 * goes to onPatternDetected, and clearRunnable is posted to wipe the grid after CLEAR_DELAY and
 * report onPatternCleared. addCell and clearPattern keep the pattern list and the selected matrix
 * in step. onDraw reads both, together with displayMode, which showError switches to the error
 * colour. A new touch-down clears the old pattern and cancels a pending clear.
 */
package com.calmeto.mops.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码九宫格：手指划过的点依次连线，抬起时回调 onPatternDetected，
 * 稍后自动清除并回调 onPatternCleared；showError 以错误色显示当前手势
 */
public class LockPatternView extends View {

    /** 手势保持显示的时间，之后清除 */
    private static final long CLEAR_DELAY = 1000L;

    private static final int COLOR_NORMAL = 0xffcccccc;
    private static final int COLOR_SELECTED = 0xff4497ff;
    private static final int COLOR_ERROR = 0xfff4333c;

    /**
     * 九宫格中的一个点，每个位置只有一个实例，可直接比较
     */
    public static final class Cell {
        /**
         * One instance per position, built once in the static block, so Cell.of returns the same
         * object for the same row and column and == comparison works; indices outside 0-2 throw
         * ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** 0-8 的序号，按行排列 */
        public int getIndex() {
            // Row-major numbering: (1,2) gives 1*3+2 = 5, so the top row is 0-2 and the bottom row
            // is 6-8; PatternUtils builds passwords from these digits.
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> pattern);

        void onPatternCleared();
    }

    /**
     * Capacity 9 is enough because addCell refuses any cell already marked in selected, so no cell
     * appears twice.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    private final boolean[][] selected = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    /**
     * True from a touch-down until its up or cancel; it gates MOVE handling and the trailing line
     * to the finger in onDraw.
     */
    private boolean inProgress;
    private float touchX;
    private float touchY;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The clear is posted after a finished gesture or after showError; clearPattern removes
     * pending posts, so a new touch-down cancels it.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
            if (listener != null) {
                listener.onPatternCleared();
            }
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * 设置显示模式（正常/错误）并重绘
     */
    public void setPattern(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    /**
     * 以错误色显示当前手势，稍后清除
     */
    public void showError() {
        displayMode = DisplayMode.ERROR;
        invalidate();
        // Removing before posting keeps a single pending clear, so the error colour stays for a
        // full CLEAR_DELAY from this call.
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, CLEAR_DELAY);
    }

    public void clearPattern() {
        removeCallbacks(clearRunnable);
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                selected[row][column] = false;
            }
        }
        displayMode = DisplayMode.DEFAULT;
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 保持正方形
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // If one measured dimension is 0, min would collapse the view, so the larger dimension is
        // used instead.
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // The smaller side keeps the grid inside the view even if the layout forced a non-square
        // size; at 300 px each cell is 100 px, with centres at 50, 150 and 250.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return cellSize() * column + cellSize() / 2;
    }

    private float centerY(int row) {
        return cellSize() * row + cellSize() / 2;
    }

    /** 落在某点的圆内时返回该点，否则 null */
    private Cell hitCell(float x, float y) {
        // The hit radius equals the drawn ring radius, a third of a cell (33.3 px for 100 px
        // cells). Touches in the gaps hit nothing, and a circle the finger skips over is not
        // added.
        float radius = cellSize() / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A null result (no hit) and an already-selected cell are both ignored, so each cell
        // counts once per gesture.
        if (cell != null && !selected[cell.getRow()][cell.getColumn()]) {
            selected[cell.getRow()][cell.getColumn()] = true;
            pattern.add(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts from an empty grid, resets the error mode and cancels the clear scheduled
                // by the previous gesture.
                clearPattern();
                getParent().requestDisallowInterceptTouchEvent(true);
                inProgress = true;
                addCell(hitCell(touchX, touchY));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    addCell(hitCell(touchX, touchY));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ignores an up that no active gesture precedes, such as one after clearPattern
                // has run.
                if (!inProgress) {
                    return true;
                }
                inProgress = false;
                invalidate();
                // A gesture that touched no circle reports nothing and schedules no clear.
                if (pattern.isEmpty()) {
                    return true;
                }
                if (listener != null) {
                    // The listener gets a copy, so the later clearPattern does not empty the list
                    // it holds.
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                removeCallbacks(clearRunnable);
                postDelayed(clearRunnable, CLEAR_DELAY);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_SELECTED;
        float radius = cellSize() / 3;

        // 连线
        linePaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), linePaint);
        }
        // Draws the segment from the last cell to the finger, only while the gesture is active.
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }

        // 圆圈
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = selected[row][column];
                circlePaint.setColor(on ? color : COLOR_NORMAL);
                canvas.drawCircle(centerX(column), centerY(row), radius, circlePaint);
                if (on) {
                    dotPaint.setColor(color);
                    canvas.drawCircle(centerX(column), centerY(row), radius / 3, dotPaint);
                }
            }
        }
    }
}
