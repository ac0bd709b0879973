/*
 * Draws a row of equal-width text tabs, colours the selected one and draws an indicator line under
 * it. setTabData builds one TextView per entry, each with a click handler that calls setCurrentTab
 * and then the listener. updateTabs recolours the children and invalidates, and onDraw draws the
 * line under the child at currentTab.
 */
package com.calmeto.mops.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.mops.widget.tab.base.TabEntity;
import com.calmeto.mops.widget.tab.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 等分宽度的 tab 栏，选中的 tab 文字变色并在底部画指示线；点击 tab 回调 OnTabSelectListener
 */
public class CommonTabLayout extends LinearLayout {

    /**
     * Package-private so that SlidingTabLayout uses the same colours.
     */
    static final int SELECTED_COLOR = 0xff4497ff;
    static final int NORMAL_COLOR = 0xff666666;

    private ArrayList<TabEntity> tabEntities = new ArrayList<TabEntity>();
    private int currentTab;
    private OnTabSelectListener listener;
    private final Paint indicatorPaint = new Paint();
    private final float indicatorHeight;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw unless this is cleared, and onDraw is what draws the
        // indicator.
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        // Two dp in pixels; density 3.0 gives 6 px.
        indicatorHeight = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setTabData(ArrayList<TabEntity> tabData) {
        tabEntities = tabData;
        removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(tabEntities.get(i).getTabTitle());
            tabView.setGravity(Gravity.CENTER);
            final int position = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // currentTab is not reset, so the old index is recoloured against the new tabs.
        updateTabs();
    }

    /**
     * 只切换选中状态，不回调监听
     */
    public void setCurrentTab(int position) {
        // There is no range check: a position with no child leaves every tab in NORMAL_COLOR.
        currentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == currentTab ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null outside the children, so an out-of-range currentTab draws no
        // line.
        View tab = getChildAt(currentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
