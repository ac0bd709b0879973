/*
 * Draws a cinema seating grid below a screen banner, with row numbers in a left margin, and lets
 * the user tap seats to select or deselect them. SeatChecker supplies seat existence, sold state
 * and couple flags, and is told of each selection change. Selections live in selectedPositions as
 * row * column + col, in tap order. Drawing goes through a cached bitmap: firstDraw recomputes the
 * seat size and the cache, and needRedraw repaints the cache. Set row and column, then call init.
 */
package com.calmeto.mops.widget.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 影厅选座图：row 行 column 列的座位网格，顶部显示荧幕名。
 * 座位是否存在、是否已售、情侣座标志由 SeatChecker 提供；点击空座选中，点击已选座位取消，
 * 情侣座（标志 1 为左座、2 为右座）成对选中和取消，选中数不超过 maxSelected。
 */
public class SeatTable extends View {

    private static final int COLOR_FREE = Color.WHITE;
    private static final int COLOR_BORDER = 0xffa5a5a5;
    private static final int COLOR_SOLD = 0xffcccccc;
    private static final int COLOR_SELECTED = 0xff2ccc53;
    private static final int COLOR_COUPLE = 0xfff47a9a;

    /** 行数、列数，init 前设置 */
    public int row;
    public int column;

    /** 为 true 时下次绘制重新计算座位尺寸 */
    public boolean firstDraw = true;
    /** 为 true 时下次绘制重画座位图缓存 */
    public boolean needRedraw = true;

    /** 已选座位，按选中先后排列，值为 行 * column + 列 */
    public ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

    private int maxSelected = Integer.MAX_VALUE;
    private SeatChecker seatChecker;
    private String screenName = "";

    /**
     * Side of one square seat cell in px, computed in onDraw; it stays 0 while there are no rows
     * or columns, which also disables taps.
     */
    private float seatSize;
    private float labelWidth;
    private float screenHeight;
    private Bitmap cache;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final GestureDetector gestureDetector;

    public SeatTable(Context context) {
        this(context, null);
    }

    public SeatTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Top band for the banner and side margin for row labels, both in dp; at density 3 they
        // are 90 px and 60 px.
        screenHeight = 30 * density;
        labelWidth = 20 * density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector only goes on to deliver onSingleTapUp when onDown returns true.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSeatTapped(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
        needRedraw = true;
        invalidate();
    }

    public void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }

    public void setSeatChecker(SeatChecker seatChecker) {
        this.seatChecker = seatChecker;
        needRedraw = true;
        invalidate();
    }

    /**
     * 按当前 row、column 重新布局，清空已选座位
     */
    public void init() {
        // Positions depend on column, so stored ones lose their meaning after the grid changes and
        // are dropped.
        selectedPositions.clear();
        firstDraw = true;
        needRedraw = true;
        requestLayout();
    }

    /**
     * 取消选中一个座位，不回调 SeatChecker
     */
    public void deselectSeat(int row, int column) {
        // Integer.valueOf makes this remove by value; a plain int would call remove(int index).
        selectedPositions.remove(Integer.valueOf(position(row, column)));
        needRedraw = true;
        invalidate();
    }

    private int position(int row, int column) {
        return row * this.column + column;
    }

    private boolean isSelected(int row, int column) {
        return selectedPositions.contains(position(row, column));
    }

    private boolean isFree(int row, int column) {
        // Out-of-range positions count as not free, which covers taps to the right of or below the
        // grid. The checker's isSeatSelected means sold, not the user's own choice.
        return row >= 0 && row < this.row && column >= 0 && column < this.column
                && (seatChecker == null || (seatChecker.isSeatEnabled(row, column) && !seatChecker.isSeatSelected(row, column)));
    }

    private int flagOf(int row, int column) {
        return seatChecker == null ? 0 : seatChecker.getSeatFlag(row, column);
    }

    private void onSeatTapped(float x, float y) {
        // Taps in the banner or the label margin, and taps before the first draw, are ignored.
        if (seatSize <= 0 || y < screenHeight || x < labelWidth) {
            return;
        }
        // Example: screenHeight 90, labelWidth 60, seatSize 96; a tap at (300, 300) gives r = 2
        // and c = 2.
        int r = (int) ((y - screenHeight) / seatSize);
        int c = (int) ((x - labelWidth) / seatSize);
        if (!isFree(r, c)) {
            return;
        }
        // 情侣座按 左座、右座 的顺序处理
        int flag = flagOf(r, c);
        int first = c;
        int last = c;
        // A left couple seat pulls in its right neighbour and a right seat its left one, but only
        // when that neighbour is free; otherwise the seat acts alone.
        if (flag == 1 && isFree(r, c + 1)) {
            last = c + 1;
        } else if (flag == 2 && isFree(r, c - 1)) {
            first = c - 1;
        }
        // Deselection covers the whole pair; each callback gets the seat's index in the list just
        // before its removal.
        if (isSelected(r, c)) {
            for (int col = first; col <= last; col++) {
                int index = selectedPositions.indexOf(position(r, col));
                if (index >= 0) {
                    selectedPositions.remove(index);
                    if (seatChecker != null) {
                        seatChecker.onSeatDeselected(r, col, index);
                    }
                }
            }
        } else {
            int count = last - first + 1;
            // A pair counts as two: with 3 seats chosen and a limit of 4, a couple seat is refused
            // with a Toast and nothing changes.
            if (selectedPositions.size() + count > maxSelected) {
                Toast.makeText(getContext(), "最多只能选择" + maxSelected + "个座位", Toast.LENGTH_SHORT).show();
                return;
            }
            for (int col = first; col <= last; col++) {
                if (!isSelected(r, col)) {
                    selectedPositions.add(position(r, col));
                    if (seatChecker != null) {
                        seatChecker.onSeatSelected(r, col);
                    }
                }
            }
        }
        needRedraw = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact height, height follows width: width 1080 with 60 px margins and 10
        // columns gives 96 px seats, so 8 rows need 90 + 768 + 60 = 918 px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && column > 0) {
            float size = (width - labelWidth * 2) / column;
            height = (int) (screenHeight + size * row + labelWidth);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Makes the next draw recompute seat size and cache at the new size.
        firstDraw = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (firstDraw) {
            // The smaller of the width-based and height-based sizes keeps all seats inside the
            // view; in the 918 px example, (918-90)/8 = 103.5 loses to 96.
            seatSize = (row <= 0 || column <= 0) ? 0
                    : Math.min((getWidth() - labelWidth * 2) / column, (getHeight() - screenHeight) / row);
            if (cache == null || cache.getWidth() != getWidth() || cache.getHeight() != getHeight()) {
                cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            firstDraw = false;
            needRedraw = true;
        }
        if (needRedraw) {
            drawSeats(new Canvas(cache));
            needRedraw = false;
        }
        canvas.drawBitmap(cache, 0, 0, null);
    }

    private void drawSeats(Canvas canvas) {
        // The cached bitmap is reused, so old pixels are wiped to transparent before repainting.
        canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);

        // 荧幕
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffeeeeee);
        canvas.drawRect(getWidth() / 4f, 0, getWidth() * 3 / 4f, screenHeight * 0.7f, paint);
        paint.setColor(0xff666666);
        paint.setTextSize(screenHeight * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(screenName == null ? "" : screenName, getWidth() / 2f, screenHeight * 0.5f, paint);

        if (seatSize <= 0) {
            return;
        }
        float gap = seatSize / 8;
        paint.setTextSize(Math.min(labelWidth, seatSize) * 0.6f);
        for (int r = 0; r < row; r++) {
            float top = screenHeight + r * seatSize;
            // 行号
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff999999);
            canvas.drawText(String.valueOf(r + 1), labelWidth / 2, top + seatSize * 0.7f, paint);
            for (int c = 0; c < column; c++) {
                // A position without a seat is left blank but still takes a cell, which keeps
                // aisles aligned.
                if (seatChecker != null && !seatChecker.isSeatEnabled(r, c)) {
                    continue;
                }
                float left = labelWidth + c * seatSize;
                rect.set(left + gap, top + gap, left + seatSize - gap, top + seatSize - gap);
                int fill = COLOR_FREE;
                // The user's own selection wins over the sold colour; couple seats differ only by
                // their border colour.
                if (isSelected(r, c)) {
                    fill = COLOR_SELECTED;
                } else if (seatChecker != null && seatChecker.isSeatSelected(r, c)) {
                    fill = COLOR_SOLD;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill);
                canvas.drawRoundRect(rect, gap, gap, paint);
                paint.setStyle(Paint.Style.STROKE);
                int flag = flagOf(r, c);
                paint.setColor(flag == 1 || flag == 2 ? COLOR_COUPLE : COLOR_BORDER);
                canvas.drawRoundRect(rect, gap, gap, paint);
            }
        }
    }

    /**
     * 座位状态来源与选座回调
     */
    public interface SeatChecker {
        /** 该位置是否有座位 */
        boolean isSeatEnabled(int row, int column);

        /** 该座位是否已售出 */
        boolean isSeatSelected(int row, int column);

        /** 情侣座标志：1 左座，2 右座，其它为普通座 */
        int getSeatFlag(int row, int column);

        void onSeatSelected(int row, int column);

        /**
         * @param dpair 该座位在已选列表中的序号
         */
        void onSeatDeselected(int row, int column, int dpair);
    }
}
