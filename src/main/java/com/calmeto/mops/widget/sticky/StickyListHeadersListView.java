/*
 * Shows a ListView with an inline header above the first row of each group, plus a copy of the
 * current group's header pinned over the top of the list. SectionAdapter wraps the caller's
 * adapter so each row becomes a vertical header-plus-row layout. The inner list's own scroll
 * listener calls updateStickyHeader on every scroll and then passes the event on. Use setAdapter
 * here rather than on innerList, because it also resets the pinned header and the wrapper.
 */
package com.calmeto.mops.widget.sticky;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 带分组头的列表：每组第一行上方显示组头，列表顶部悬停当前可见组的组头。
 * 行位置与适配器位置一一对应，点击回调里 getAdapter().getItem(position) 即原数据。
 */
public class StickyListHeadersListView extends FrameLayout {

    /** 内部列表，可直接加 header/footer */
    public ListView innerList;

    private StickyHeaderAdapter adapter;
    private View stickyHeader;
    /**
     * Id of the group whose header is pinned; Long.MIN_VALUE after setAdapter means nothing has
     * been built yet.
     */
    private long stickyHeaderId = Long.MIN_VALUE;
    /**
     * Stored instead of set on innerList, because innerList's single scroll-listener slot is taken
     * by the listener that drives the pinned header.
     */
    private AbsListView.OnScrollListener outerScrollListener;
    private SectionAdapter sectionAdapter;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerList = new ListView(context);
        addView(innerList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        innerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setAdapter(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
        // Drops the old pinned header so that the first scroll with the new adapter builds one
        // from it.
        stickyHeaderId = Long.MIN_VALUE;
        if (stickyHeader != null) {
            removeView(stickyHeader);
            stickyHeader = null;
        }
        // Unregisters the old wrapper so changes to the old data no longer refresh this list.
        if (sectionAdapter != null) {
            sectionAdapter.release();
        }
        sectionAdapter = adapter == null ? null : new SectionAdapter(adapter);
        innerList.setAdapter(sectionAdapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        innerList.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.outerScrollListener = listener;
    }

    /**
     * 顶部悬停的组头跟随第一个可见行所在的组
     */
    private void updateStickyHeader(int firstVisibleItem) {
        // List positions include the list's own header views; with 2 header views and
        // firstVisibleItem 5, the adapter position is 3. A negative result or one past the data
        // (header or footer rows, or an empty adapter) hides the pinned header.
        int position = firstVisibleItem - innerList.getHeaderViewsCount();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            if (stickyHeader != null) {
                stickyHeader.setVisibility(View.GONE);
            }
            return;
        }
        long headerId = adapter.getHeaderId(position);
        // A view is requested only when none exists or the group changes; the current pinned view
        // is passed as convertView so the adapter can rebind it.
        if (stickyHeader == null || headerId != stickyHeaderId) {
            View header = adapter.getHeaderView(position, stickyHeader, this);
            // A different returned view replaces the old one; since it is added after innerList,
            // it is drawn over the list's top edge.
            if (header != stickyHeader) {
                if (stickyHeader != null) {
                    removeView(stickyHeader);
                }
                stickyHeader = header;
                addView(stickyHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            stickyHeaderId = headerId;
        }
        stickyHeader.setVisibility(View.VISIBLE);
    }

    /**
     * 每行包成 组头 + 行 的竖排布局，组头只在每组第一行显示
     */
    private static final class SectionAdapter extends BaseAdapter {

        private final StickyHeaderAdapter delegate;
        /**
         * Forwards the delegate's change and invalidation events so the ListView refreshes with
         * the caller's data; release removes it.
         */
        private final DataSetObserver observer;

        SectionAdapter(StickyHeaderAdapter delegate) {
            this.delegate = delegate;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
            delegate.registerDataSetObserver(observer);
        }

        void release() {
            delegate.unregisterDataSetObserver(observer);
        }

        /**
         * Types come from the delegate, so a recycled wrapper's row child is offered back only to
         * a row of the same type.
         */
        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout wrapper;
            View oldHeader = null;
            View oldItem = null;
            // A recycled wrapper still holds the previous header at index 0 and row at index 1;
            // removeAllViews detaches them first, because a view that still has a parent cannot be
            // added again.
            if (convertView instanceof LinearLayout) {
                wrapper = (LinearLayout) convertView;
                oldHeader = wrapper.getChildAt(0);
                oldItem = wrapper.getChildAt(1);
                wrapper.removeAllViews();
            } else {
                wrapper = new LinearLayout(parent.getContext());
                wrapper.setOrientation(LinearLayout.VERTICAL);
            }
            View header = delegate.getHeaderView(position, oldHeader, wrapper);
            // A row starts a group when it is first or its id differs from the previous row's: ids
            // 1,1,2 show headers at positions 0 and 2 only. Other rows set the header GONE so it
            // takes no space, and no extra rows are inserted.
            boolean firstOfGroup = position == 0
                    || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
            header.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
            wrapper.addView(header);
            wrapper.addView(delegate.getView(position, oldItem, wrapper));
            return wrapper;
        }
    }
}
