/*
 * Adds grouping to a ListAdapter: each row supplies a header view and a header id that groups
 * neighbouring rows.
 */
package com.calmeto.mops.widget.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * StickyListHeadersListView 的数据源：相邻且 header id 相同的行归为一组，共用一个组头
 */
public interface StickyHeaderAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
