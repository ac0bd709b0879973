/*
 * Shows the user's coupons in four tabs (all, unused, used, expired), each a CouponListFragment
 * created with type 1 to 4 in that order. Tab taps move the ViewPager. Page changes store
 * `selectedIndex` and call onStart on the shown fragment and onStop on the others directly. The
 * request callbacks are left empty.
 */
package com.calmeto.mops.ui.activitys.account.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.fragment.CouponListFragment;
import com.calmeto.mops.widget.tab.SlidingTabLayout;
import com.calmeto.mops.widget.tab.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 我的优惠券页面
 */
public class MyCouponListActivity extends BaseActivity implements OnTabSelectListener {

    /**
     * Titles are looked up by page position, so this array needs an entry for every fragment in
     * `fragments`.
     */
    private String[] tabTitles = new String[]{"全部", "未使用", "已使用", "已过期"};

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    public int selectedIndex = 0;
    /**
     * Filled once in onCreate; its order is the page order used by the adapter and by
     * onPageSelected.
     */
    ArrayList<CouponListFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponlist);
        topBarManager.setTitle("我的优惠券");

        viewPager = (ViewPager)findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout)findViewById(R.id.mTabLayout);

        fragments.add(CouponListFragment.newInstance(1));//全部
        fragments.add(CouponListFragment.newInstance(2));//未使用
        fragments.add(CouponListFragment.newInstance(3));//已使用
        fragments.add(CouponListFragment.newInstance(4));//已过期

        viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        // A limit of 4 is at least the number of other pages (3), so every page's view is kept
        // alive.
        viewPager.setOffscreenPageLimit(4);

        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the position, then calls onStart directly on the fragment at that index
                // and onStop on every other one. This relies on list order matching page order.
                selectedIndex = position;
                int len = fragments.size();
                for (int i = 0; i < len; i++) {
                    CouponListFragment fragmentt = fragments.get(i);
                    if (fragmentt != null) {
                        if (position == i) {
                            fragmentt.onStart();
                        } else {
                            fragmentt.onStop();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selects the page stored in `selectedIndex`, which is 0 when the activity is created.
        viewPager.setCurrentItem(selectedIndex);
    }

    @Override
    public void onTabSelect(int positon) {
        // Stores the index, then moves the pager. When the page actually changes, onPageSelected
        // stores the same index again.
        selectedIndex = positon;
        viewPager.setCurrentItem(positon);
    }

    @Override
    public void onSuccess(int i, BaseResp baseResp) {

    }

    @Override
    public void onFailure(int i, String s) {

    }

    private final class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public final Fragment getItem(int position) {
            // Returns the prebuilt fragment for that position, so the pager shows the same
            // instances that onPageSelected starts and stops.
            return (Fragment) fragments.get(position);
        }
    }

}
