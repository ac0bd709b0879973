/*
 * Hosts the clerk list screen, with two tabs for existing clerks and not-yet-activated clerks,
 * each backed by an EmployeeListFragment that is created when first needed and then kept. onCreate
 * reads the party info from the Intent, decides from its user type whether to offer an Add action,
 * builds the tabs and shows the first one. selectTab creates or reuses the fragment for a tab, and
 * switchFragment swaps it in by hiding the old one, keeping track of the shown fragment in
 * currentFragment. Fragments are tagged with their tab index so they can be found again after the
 * activity is recreated.
 */
package com.calmeto.mops.ui.activitys.employeemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.EmployeeRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.fragment.EmployeeListFragment;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.tab.CommonTabLayout;
import com.calmeto.mops.widget.tab.listener.OnTabSelectListener;
import com.calmeto.mops.widget.tab.base.TabEntity;
import com.calmeto.mops.widget.tab.entity.SimpleTabEntity;

import java.util.ArrayList;

/**
 * 员工管理
 */
public class EmployeeManagerActivity extends BaseActivity {

	/**
	 * Order matters: index 0 is the active list and index 1 the inactive list, matching
	 * selectTab's cases and the fragment tags.
	 */
	private static final String[] tabTitles = new String[] { "已有店员", "未激活店员" };
	private CommonTabLayout tabLayout;
	private EmployeeRequests employeeRequests;
	private ArrayList<TabEntity> tabEntities = new ArrayList<TabEntity>();
	private int currentTab;
	private EmployeeListFragment activeFragment;
	private EmployeeListFragment inactiveFragment;
	/**
	 * Null until the first switchFragment call, which switchFragment treats as the initial
	 * display.
	 */
	private Fragment currentFragment = null;
	UserMchtInfos partyInfo;
	private boolean canAddEmployee;
	private String currentUserId;
	private String userType;

	@Override
	public void onSuccess(int requestCode, BaseResp response) {

	}

	@Override
	public void onFailure(int requestCode, String errorHint) {
		ToastUtils.showToast(EmployeeManagerActivity.this, errorHint);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employeemanager);
		employeeRequests = new EmployeeRequests();
		currentUserId = UserSession.getInstance().getUserName();
		if (getIntent() != null) {

			partyInfo = (UserMchtInfos) getIntent().getSerializableExtra(
					"UserMchtInfos");

		}
		userType = UserSession.getInstance().loadUserInfo().getUserType();
		// 可邀请员工的权限
		if (partyInfo.getUserType().equals("1")||partyInfo.getUserType().equals("4")) {
			// Only party user types "1" and "4" may add clerks; any other type leaves the top bar
			// without a right action.
			canAddEmployee = true;
		} else {
			canAddEmployee = false;
		}
		topBarManager.setTitle("店员管理");
		if (canAddEmployee) {
			topBarManager.setRightText("添加");
			topBarManager.setRightClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(EmployeeManagerActivity.this,
							AddNewEmployeeActivity.class);
					intent.putExtra("type", "add");
					intent.putExtra("partyIdInfo", partyInfo);
					// Started with plain startActivity, so no result comes back to this activity.
					startActivity(intent);
				}
			});

		}
		for (int i = 0; i < tabTitles.length; i++) {
			tabEntities.add(new SimpleTabEntity(tabTitles[i]));
		}
		tabLayout = (CommonTabLayout) findViewById(R.id.tl_8);
		tabLayout.setTabData(tabEntities);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				selectTab(position);
			}
		});
		// Tags "0" and "1" are the ones switchFragment adds the fragments under, so after
		// recreation the existing fragments are reused instead of being added a second time.
		activeFragment = (EmployeeListFragment) getSupportFragmentManager().findFragmentByTag("0");
		inactiveFragment = (EmployeeListFragment) getSupportFragmentManager().findFragmentByTag("1");
		// Calls switchFragment while currentFragment is still null, which takes its initial
		// branch.
		selectTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void selectTab(int position) {
		currentTab = position;
		switch (position) {
		case 0: {
			if (activeFragment == null) {

				// The isActive flag, together with the party info under "partyId", is what tells
				// the two fragments apart.
				activeFragment = new EmployeeListFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isActive", true);
				bundle.putSerializable("partyId", partyInfo);
				activeFragment.setArguments(bundle);

			}
			switchFragment(activeFragment);
			break;
		}
		case 1: {
			if (inactiveFragment == null) {
				inactiveFragment = new EmployeeListFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isActive", false);
				bundle.putSerializable("partyId", partyInfo);
				inactiveFragment.setArguments(bundle);

			}
			switchFragment(inactiveFragment);
			break;
		}
		}
	}

	private void switchFragment(Fragment nextFragment) {
		Fragment tmp = currentFragment;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Selecting the fragment already shown does nothing, and the transaction begun above is
		// never committed.
		if (currentFragment != nextFragment) {
			currentFragment = nextFragment;
			if (tmp == null) {
				// After recreation the other tab's fragment may already be attached, so on the
				// first switch it is hidden to keep only one list visible.
				Fragment other = nextFragment == activeFragment ? inactiveFragment : activeFragment;
				if (other != null && other.isAdded()) {
					ft.hide(other);
				}
				if (!nextFragment.isAdded()) {
					ft.add(R.id.fragment_container, nextFragment, String.valueOf(currentTab));
				} else {
					ft.show(nextFragment);
				}
				ft.commit();
				// Moves the tab indicator to match, since the first switch comes from code rather
				// than a tap.
				tabLayout.setCurrentTab(currentTab);

			} else {
				if (!nextFragment.isAdded()) {

					// The tag is the tab index, matching the lookups in onCreate.
					ft.hide(tmp).add(R.id.fragment_container, nextFragment, String.valueOf(currentTab)).commit();
				} else {
					ft.hide(tmp).show(nextFragment).commit();
					// Hiding and showing a fragment does not resume it, so onResume is called
					// directly to let the re-shown list run its resume logic.
					currentFragment.onResume();
				}
			}
		}

	}

}
