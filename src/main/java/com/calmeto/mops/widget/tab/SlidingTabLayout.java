/*
 * A scrolling row of text tabs kept in step with a ViewPager. setViewPager builds one tab per
 * adapter page and registers a page listener. onPageScrolled records the left page and the offset
 * so onDraw can slide the indicator between two tabs. onPageSelected recolours the tabs and
 * scrolls the chosen one to the centre. A tab click moves the pager, then calls the listener.
 */
package com.calmeto.mops.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.mops.widget.tab.listener.OnTabSelectListener;

/**
 * 与 ViewPager 联动的 tab 栏：标题取自 PagerAdapter.getPageTitle，指示线跟随页面滑动；
 * 点击 tab 切换页面并回调 OnTabSelectListener
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectListener listener;
    /**
     * The pager's left page and its scroll fraction from 0 to 1, both read by onDraw.
     */
    private int currentTab;
    private float currentOffset;
    private final Paint indicatorPaint = new Paint();
    private final float indicatorHeight;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to at least this view's width so the weighted tabs fill it.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(CommonTabLayout.SELECTED_COLOR);
        indicatorHeight = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so it stops driving this view.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = pager;
        tabsContainer.removeAllViews();
        // pager must not be null; a pager without an adapter gives no tabs.
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tabView = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tabView.setText(title == null ? "" : title);
            tabView.setGravity(Gravity.CENTER);
            final int position = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pages change only when needed, but the listener is called even for the
                    // already selected tab.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                    }
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            tabsContainer.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentTab = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        // Syncs the colours and the indicator with the pager's page at the time of this call.
        updateTabs(pager.getCurrentItem());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs(int position) {
        currentTab = position;
        // A settled page has no offset, so the line sits under the tab alone.
        currentOffset = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position
                    ? CommonTabLayout.SELECTED_COLOR : CommonTabLayout.NORMAL_COLOR);
        }
        View tab = tabsContainer.getChildAt(position);
        // Centres the tab: left 300, width 100 and view width 400 give a scroll of 150, placing
        // the tab at 150..250. HorizontalScrollView keeps the target within its scroll range.
        if (tab != null) {
            // 选中的 tab 滚到可见处
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        // Mid-swipe, both edges move linearly toward the next tab: tabs at 0..100 and 100..200
        // with offset 0.25 give 25..125. The last tab has no next tab, so the line stays under it.
        if (next != null && currentOffset > 0) {
            left += currentOffset * (next.getLeft() - tab.getLeft());
            right += currentOffset * (next.getRight() - tab.getRight());
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
