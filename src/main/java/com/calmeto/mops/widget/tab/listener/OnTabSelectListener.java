package com.calmeto.mops.widget.tab.listener;

/**
 * Tab 选中回调，CommonTabLayout 与 SlidingTabLayout 共用
 */
public interface OnTabSelectListener {

    /**
     * @param position 被点击的 tab 序号
     */
    void onTabSelect(int position);
}
