/*
 * Shows a tabbed list of orders, with five OrderListFragment pages in a ViewPager linked to a
 * SlidingTabLayout, one page per status filter. Tab taps go through onTabSelect, which records
 * currentPage and moves the pager. Search criteria arriving through onSearch are written into the
 * fragment at currentPage, which is then refreshed.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.fragment.OrderListFragment;
import com.calmeto.mops.widget.progress.LoadingDialog;
import com.calmeto.mops.widget.dialog.OrderPageListener;
import com.calmeto.mops.widget.tab.SlidingTabLayout;
import com.calmeto.mops.widget.tab.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 扫码入网
 */
public class ScanRuwangActivity extends BaseActivity implements OrderPageListener, OnTabSelectListener {
    private SlidingTabLayout tabLayout;
    private OrderListFragment allFragment;
    private OrderListFragment unsubmittedFragment;
    private OrderListFragment reviewingFragment;
    private OrderListFragment rejectedFragment;
    private OrderListFragment approvedFragment;
    /**
     * The order of this list must match tabTitles: a list index doubles as the tab and page
     * position, and onSearch uses it through currentPage.
     */
    ArrayList<OrderListFragment> fragments = new ArrayList<>();
    String[] tabTitles = {"全部", "未提交", "审核中", "审核未通过", "审核通过"}; // 不同状态文本描述
    private ViewPager viewPager;
    public int currentPage = 0;
    LoadingDialog loadingDialog = null;
    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the intent lacks the extra, and the same value is handed to every
        // fragment as its first argument.
        selectedTab = getIntent().getIntExtra("SELECTED", 0);
        setContentView(R.layout.activity_scanruwang);
        String title = getIntent().getStringExtra("ACTIVITY_TITLE");
        TitleBar.setTitle(title);
        TitleBar.setRightImage(R.mipmap.icon_search);
        TitleBar.setRightClickListener(new TitleBarRightClickListener(ScanRuwangActivity.this));
        this.viewPager = (ViewPager) findViewById(R.id.vp);
        this.tabLayout = (SlidingTabLayout)findViewById(R.id.mTabLayout);

        // The second argument is the status filter each page lists. The "all" page gets -1, and
        // the others get 0, 1, 2 and 4 in tab order.
        this.allFragment = OrderListFragment.newInstance(selectedTab, -1);
        this.approvedFragment = OrderListFragment.newInstance(selectedTab, 4);
        this.rejectedFragment = OrderListFragment.newInstance(selectedTab, 2);
        this.unsubmittedFragment = OrderListFragment.newInstance(selectedTab, 0);
        this.reviewingFragment = OrderListFragment.newInstance(selectedTab, 1);
        fragments.add(allFragment);
        fragments.add(unsubmittedFragment);
        fragments.add(reviewingFragment);
        fragments.add(rejectedFragment);
        fragments.add(approvedFragment);

        // A limit of 5 exceeds the largest distance between any two of the five pages, so the
        // pager keeps every fragment alive along with its search fields.
        this.viewPager.setOffscreenPageLimit(5);
        this.viewPager.setAdapter(new ScanPagerAdapter(ScanRuwangActivity.this, c()));
        this.tabLayout.setViewPager(this.viewPager);
        tabLayout.setOnTabSelectListener(this);
        this.viewPager.addOnPageChangeListener(new ScanPageChangeListener(this));
        // currentPage starts at 0, so the screen opens on the "all" tab.
        this.viewPager.setCurrentItem(currentPage);
    }

    @Override
    public final void onTabSelect(int i) {
        // Stored so a later onSearch targets the page the user chose.
        currentPage = i;
        this.viewPager.setCurrentItem(i);
    }

    // 将搜索条件应用到当前页并刷新
    @Override
    public final void onSearch(String... values) {
        // values needs at least five entries in this fixed order, or indexing throws
        // ArrayIndexOutOfBoundsException.
        String searchKey = values[0];
        String merchantName = values[1];
        String fromTime = values[2];
        String endTime = values[3];
        String status = values[4];
        final OrderListFragment fragment = fragments.get(currentPage);
        fragment.searchMode = true;
        // Reset so the filtered results load from the first page, not where paging last stopped.
        fragment.pageIndex = 0;
        fragment.searchKey = searchKey;
        fragment.status = status;
        fragment.fromTime = fromTime;
        fragment.endTime = endTime;
        fragment.merchantName = merchantName;
        fragment.refresh();
    }

    @Override
    public final void onSuccess(int i, BaseResp baseResp) {
    }

    @Override
    public final void onFail(int i, String error) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
