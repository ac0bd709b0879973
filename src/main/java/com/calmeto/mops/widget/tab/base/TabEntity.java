package com.calmeto.mops.widget.tab.base;

/**
 * CommonTabLayout 的 tab 数据
 */
public interface TabEntity {

    String getTabTitle();
}
