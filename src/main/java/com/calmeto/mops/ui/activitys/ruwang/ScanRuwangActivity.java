/*
 * Shows the merchant onboarding list as five tabbed pages in a ViewPager and filters them through
 * a drop-down search dialog. The six filter fields are kept on the activity. refreshPages runs a
 * search with those filters on the page at the current tab and clears the other pages. It runs on
 * every page change, and on resume when the user is logged in. onValues takes new filters from the
 * dialog and searches only the current page. A dictionary request sent in onCreate fills baseDict,
 * which the confirm button passes to RuwangTypeChooseActivity when it has arrived.
 */
package com.calmeto.mops.ui.activitys.ruwang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.RuwangRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.ruwang.RuWangGetBaseDict;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.fragment.RuwangListFragment;
import com.calmeto.mops.widget.address.RuWangSearchDialog;
import com.calmeto.mops.widget.address.ValuesCallback;
import com.calmeto.mops.widget.tab.SlidingTabLayout;
import com.calmeto.mops.widget.tab.listener.OnTabSelectListener;

import java.util.ArrayList;

public class ScanRuwangActivity extends BaseActivity implements ValuesCallback, OnTabSelectListener {

	private Button confirmButton;
	private TextView areaTextView;
	/**
	 * Null until request 3001 succeeds; failures are ignored, so the confirm button then starts
	 * the next screen without the dictionary extra.
	 */
	RuWangGetBaseDict baseDict;

	/**
	 * 6个筛选条件
	 */
	public String endCreateTime;
	public String merchantCode;
	public String merchantName;
	public String startCreateTime;
	public String area;
	public String city;

	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;
	private RuwangListFragment allPage;
	private RuwangListFragment unsubmittedPage;
	private RuwangListFragment reviewingPage;
	private RuwangListFragment rejectedPage;
	private RuwangListFragment approvedPage;
	/**
	 * The index in this list is the tab position used by refreshPages, onValues and the adapter,
	 * so it must line up with tabTitles.
	 */
	private ArrayList<RuwangListFragment> pageList = new ArrayList<RuwangListFragment>();

	/**
	 * Read from the SELECTED extra and passed as the first argument to every page; it does not
	 * choose which tab is shown first.
	 */
	private int selectedTab;
	private String[] tabTitles = new String[] { "全部", "未提交", "审核中", "未通过", "审核通过" };

	/**
	 * Index of the page being searched; it starts at 0, so the pager opens on the first tab.
	 */
	public int currentTab = 0;
	/**
	 * Created on the first search click and reused on later clicks.
	 */
	RuWangSearchDialog filterPopup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// Defaults to 0 when the extra is absent.
			selectedTab = getIntent().getIntExtra("SELECTED", 0);
		}
		setContentView(R.layout.activity_scanruwang);
		View view = View.inflate(this, R.layout.scanruwang_search_dialog, null);
		areaTextView = (TextView) view.findViewById(R.id.tv_area);
		topBarManager.setTitle("商户入网");
		topBarManager.setRightIcon(R.mipmap.ic_search);
		topBarManager.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出popupwindow
				if (filterPopup == null) {
					filterPopup = new RuWangSearchDialog(ScanRuwangActivity.this);
					// Sends the dialog's filter values to onValues.
					filterPopup.resultCallback = ScanRuwangActivity.this;
				}

				// Avoids showing the popup a second time while it is already on screen.
				if (!filterPopup.isShowing()) {
					filterPopup.showAsDropDown(findViewById(R.id.divider));
				}
			}
		});

		viewPager = (ViewPager) findViewById(R.id.vp);
		tabLayout = (SlidingTabLayout) findViewById(R.id.mTabLayout);
		// Each page gets a different second argument, and allPage gets -1. The list index decides
		// the tab, not the creation order: for example, index 3 is rejectedPage, built with 2 and
		// titled by tabTitles[3].
		allPage = RuwangListFragment.newInstance(selectedTab, -1);
		approvedPage = RuwangListFragment.newInstance(selectedTab, 4);
		rejectedPage = RuwangListFragment.newInstance(selectedTab, 2);
		unsubmittedPage = RuwangListFragment.newInstance(selectedTab, 0);
		reviewingPage = RuwangListFragment.newInstance(selectedTab, 1);
		// 顺序很关键
		pageList.add(allPage);
		pageList.add(unsubmittedPage);
		pageList.add(reviewingPage);
		pageList.add(rejectedPage);
		pageList.add(approvedPage);
		// A limit of 5 is more than the four neighbours any page can have, so all five fragments
		// stay alive and refreshPages can reach each of them.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnTabSelectListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Both swiping and tab selection end here, which searches the new page and clears
				// the rest.
				refreshPages(position);
			}
		});
		/* 设置当前显示的项 */
		viewPager.setCurrentItem(currentTab);

		confirmButton = (Button) findViewById(R.id.ok_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanRuwangActivity.this, RuwangTypeChooseActivity.class);
				if (baseDict != null) {
					intent.putExtra("ruwangdict", baseDict);
				}
				startIntentIfLoggedIn(intent);
			}
		});

		// Skips the dictionary request when the activity is already finishing.
		if (!isFinishing()) {
			// 请求入网字典信息
			requestManager.sendRequest(3001, new RuwangRequests().getBaseDict());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Searches the current tab again each time the screen comes back, but only for a logged-in
		// session.
		if (UserSession.getInstance().isLoggedIn()) {
			refreshPages(currentTab);
		}
	}

	@Override
	public void onTabSelect(int position) {
		// currentTab is set before the pager moves; refreshPages sets it again from
		// onPageSelected.
		currentTab = position;
		viewPager.setCurrentItem(position);
	}

	/**
	 * Example: with position 2, reviewingPage (index 2) searches with the stored filters and the
	 * other four pages clear their data; null entries are skipped.
	 */
	public void refreshPages(int position) {
		this.currentTab = position;
		int size = pageList.size();
		for (int i = 0; i < size; i++) {
			RuwangListFragment currentFragment = pageList.get(i);
			if (currentFragment != null) {
				if (position == i) {
					currentFragment.search(endCreateTime, merchantCode, merchantName, startCreateTime, area, city);
				} else {
					currentFragment.clearData();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (filterPopup != null) {
			// Dismissed so the popup window does not outlive the activity.
			filterPopup.dismiss();
		}
	}

	/**
	 * A position maps directly to pageList and tabTitles, so the two must keep the same length and
	 * order.
	 */
	private final class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pageList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return pageList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}

	/**
	 * 筛选条件
	 */
	@Override
	public void onValues(String... values) {

		// The dialog must send at least six values in this order: end time, code, name, start
		// time, area, city; fewer throws ArrayIndexOutOfBoundsException. The values are stored so
		// that later tab changes and resumes reuse them.
		endCreateTime = values[0];
		merchantCode = values[1];
		merchantName = values[2];
		startCreateTime = values[3];
		area = values[4];
		city = values[5];

		// Only the current page is searched here; the other pages get the new filters when they
		// are selected.
		RuwangListFragment currentFragment = pageList.get(currentTab);

		currentFragment.search(endCreateTime, merchantCode, merchantName, startCreateTime, area, city);
	}

	@Override
	public void onSuccess(int requestCode, BaseResp resp) {
		switch (requestCode) {
		case 3001:
			// Other request codes are ignored.
			baseDict = BaseRequestFactory.parseResponse(resp, RuWangGetBaseDict.class);
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, String message) {
	}
}
