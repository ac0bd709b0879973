/*
 * Turns a ListView into a paged list by listening to its own scroll state. When scrolling stops at
 * the end, it sets a loading flag, shows the footer and calls the listener once. The flag blocks
 * further calls until the caller reports the page done through loadComplete or setEnd(true).
 */
package com.calmeto.mops.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的列表：停在最后一行时显示底部“加载中”并回调 onLoadMore，
 * 页面加载结束后调用 setEnd(true) 或 loadComplete() 收起底部，才会触发下一次加载。
 */
public class LoadingMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the onLoadMore call until loadComplete; it keeps a second page request from
     * starting while one is loading.
     */
    private boolean loading;
    /** 底部“加载中”内容；放在外层容器里，隐藏时整行高度为 0 */
    private final LinearLayout footerView;

    public LoadingMoreListView(Context context) {
        this(context, null);
    }

    public LoadingMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp in pixels, used for the footer padding and the text gap; the spinner is twice that,
        // 20dp square.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        footerView.addView(progressBar, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        TextView textView = new TextView(context);
        textView.setText("正在加载…");
        textView.setPadding(padding, 0, 0, 0);
        footerView.addView(textView);
        footerView.setVisibility(View.GONE);
        LinearLayout footerContainer = new LinearLayout(context);
        footerContainer.addView(footerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The footer is added as a row that cannot be selected; getCount() includes it, so the end
        // check in onScrollStateChanged is met only when the footer row itself is visible.
        addFooterView(footerContainer, null, false);
        // The list holds a single scroll listener, so a later setOnScrollListener call from
        // outside would replace this one and stop automatic loading.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * 本次加载结束（true）时收起底部，允许下一次加载
     */
    public void setEnd(boolean end) {
        // setEnd(false) does nothing; the loading state stays as it was.
        if (end) {
            loadComplete();
        }
    }

    public void loadComplete() {
        loading = false;
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 手指停下且最后一行可见时加载下一页；列表不满一屏时不加载
        if (scrollState == SCROLL_STATE_IDLE && !loading && onLoadMoreListener != null
                && getFirstVisiblePosition() > 0
                && getLastVisiblePosition() >= getCount() - 1) {
            loading = true;
            footerView.setVisibility(View.VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Left empty; loading is decided only when the scroll state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
