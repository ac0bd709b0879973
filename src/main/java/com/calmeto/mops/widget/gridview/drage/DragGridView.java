/*
 * Adds long-press reordering to a GridView. A long press enters drag mode for that item. Each
 * later move onto another item asks the adapter, when it implements OnItemMoveListener, to move
 * the item, and the dragged position follows it. On up or cancel, drag mode ends, isDragged is
 * raised for the host's click handling and OnDragEndListener is told. Measuring asks for unbounded
 * height, so all rows are laid out.
 */
package com.calmeto.mops.widget.gridview.drage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 长按后可拖动排序的 GridView：拖到其它格时通知实现了 OnItemMoveListener 的适配器交换位置，
 * 松手时回调 OnDragEndListener，并置 isDragged 供随后的点击判断。
 * 高度按内容全部展开，可放在 ScrollView 中。
 */
public class DragGridView extends GridView {

    /** 刚结束过一次拖动；使用方在点击时读取并复位 */
    public boolean isDragged;

    private OnDragEndListener dragCallback;
    private boolean dragging;
    /**
     * Adapter position of the item being dragged; INVALID_POSITION when not dragging.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(position);
                return true;
            }
        });
    }

    public void setDragCallback(OnDragEndListener callback) {
        this.dragCallback = callback;
    }

    /**
     * 从 position 开始拖动，之后的手指移动会移动该格
     */
    public void startDrag(int position) {
        if (position == INVALID_POSITION) {
            return;
        }
        dragging = true;
        dragPosition = position;
        // Stops a scrolling parent from taking the move events of the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        markDragged();
    }

    /** 被拖动的格半透明显示 */
    private void markDragged() {
        for (int i = 0; i < getChildCount(); i++) {
            // Children are indexed by visible slot, so the adapter position is offset by the first
            // visible one. With INVALID_POSITION (-1) no child matches and all return to full
            // opacity.
            getChildAt(i).setAlpha(i == dragPosition - getFirstVisiblePosition() ? 0.5f : 1f);
        }
    }

    /**
     * 普通点击：取消尚未结束的拖动状态
     */
    public void onItemClick() {
        dragging = false;
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside drag mode the normal GridView handling applies; during a drag every event is
        // consumed.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                ListAdapter adapter = getAdapter();
                if (target != INVALID_POSITION && target != dragPosition && adapter instanceof OnItemMoveListener) {
                    ((OnItemMoveListener) adapter).onItemMoved(dragPosition, target);
                    // Adopting the target makes the next move compare against the new slot, so a
                    // drag across several items moves them one step at a time.
                    dragPosition = target;
                    markDragged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragPosition = INVALID_POSITION;
                isDragged = true;
                markDragged();
                if (dragCallback != null) {
                    dragCallback.onDragEnd();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry; with AT_MOST the
        // grid reports its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
