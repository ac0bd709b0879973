// Stand-in for android-wheel (kankan.wheel.widget, Yuri Kanivets), not served by any registry: only the members the app calls.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Numeric wheel view: shows the adapter's items around the current one, scrolls by drag and
 * fling, snaps to an item and reports changes and scrolling to its listeners.
 */
public class WheelView extends View {
    private int[] shadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };

    private int currentItem = 0;
    private int visibleItems = 5;
    private int itemHeight = 0;
    private boolean drawShadows = true;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final Paint linePaint = new Paint();

    private WheelViewAdapter viewAdapter;
    /** Item views around currentItem, laid out top to bottom; firstItem is the index of the top one. */
    private final LinearLayout itemsLayout;
    private int firstItem;
    private boolean itemsDirty = true;

    /** Pixels the items are moved down from the rest position of currentItem. */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private boolean justified;
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = lastScrollY - y;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justified) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFDDDDDD);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                doScroll(Math.round(-distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                justified = false;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                postOnAnimation(animation);
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /** Sets the top-to-bottom colours of the two edge shadows. */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[] { start, middle, end };
        topShadow = null;
        bottomShadow = null;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemHeight = 0;
        scrollingOffset = 0;
        invalidateWheel();
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (kept within the adapter's range) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range indexes are clamped to the first or last item in this stub, unlike
        // android-wheel, which ignores an index outside the adapter's range unless the wheel is
        // cyclic.
        index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        if (index != currentItem) {
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidateWheel();
        }
    }

    private void invalidateWheel() {
        itemsDirty = true;
        invalidate();
    }

    private int getItemHeight() {
        if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View item = viewAdapter.getItem(0, null, itemsLayout);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();
        }
        if (itemHeight > 0) {
            return itemHeight;
        }
        return Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int wanted = getItemHeight() * visibleItems;
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemsDirty = true;
    }

    /** Rebuilds the item views from half the visible count above currentItem to as many below. */
    private void buildItems() {
        itemsLayout.removeAllViews();
        int count = viewAdapter.getItemsCount();
        int height = getItemHeight();
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int i = firstItem; i <= currentItem + half; i++) {
            View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout) : null;
            if (item == null) {
                item = new View(getContext());
            }
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            itemsLayout.addView(item);
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
        itemsDirty = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getItemHeight();
        int centerTop = (getHeight() - height) / 2;
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            if (itemsDirty || firstItem != currentItem - (visibleItems / 2 + 1)) {
                buildItems();
            }
            canvas.save();
            canvas.translate(0, centerTop - (currentItem - firstItem) * height + scrollingOffset);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        // The selection band is two grey lines in this stub, whereas android-wheel draws a centre
        // drawable of its own over the current item.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
        if (drawShadows) {
            if (topShadow == null) {
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
            }
            int shadowHeight = (int) (1.5 * height);
            topShadow.setBounds(0, 0, getWidth(), shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            removeCallbacks(animation);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (!gestureDetector.onTouchEvent(event)
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    /** Moves the items by delta pixels (down when positive), stepping currentItem as whole items pass. */
    private void doScroll(int delta) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
        int height = getItemHeight();
        int count = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        int shift = scrollingOffset / height;
        int pos = currentItem - shift;
        if (pos < 0) {
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset;
        setCurrentItem(pos);
        // at either end the list may be pulled by at most one item, and justify pulls it back
        scrollingOffset = Math.max(-height, Math.min(height, offset - shift * height));
        invalidate();
    }

    /** Snaps to the nearest item, then reports the end of scrolling. */
    private void justify() {
        justified = true;
        int offset = scrollingOffset;
        int height = getItemHeight();
        boolean canMove = offset > 0 ? currentItem > 0 : currentItem < viewAdapter.getItemsCount() - 1;
        if (canMove && Math.abs(offset) > height / 2) {
            offset += offset < 0 ? height : -height;
        }
        if (offset != 0) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, offset, 400);
            postOnAnimation(animation);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
