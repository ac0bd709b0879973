/*
 * Hosts the airport and high-speed rail parking fragments behind a two-tab layout and keeps one of
 * them visible at a time. Tab selection calls selectTab, which creates the fragment if needed and
 * passes it to switchFragment. There the previous fragment is hidden and the new one is added or
 * shown under a tag equal to its class name. After recreation, onCreate uses those tags to recover
 * both fragments before re-selecting tab 0. Bank cards picked in other screens arrive in
 * onActivityResult and are written into the matching fragment, which then reloads its parking
 * data.
 */
package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.fragment.AirportParkingFragment;
import com.calmeto.mops.ui.fragment.RailParkingFragment;
import com.calmeto.mops.widget.tab.CommonTabLayout;
import com.calmeto.mops.widget.tab.listener.OnTabSelectListener;
import com.calmeto.mops.widget.tab.base.TabEntity;
import com.calmeto.mops.widget.tab.entity.SimpleTabEntity;

import java.util.ArrayList;

public class GaoFeiActivity extends BaseActivity {

    /**
     * The array order fixes the tab indexes: 0 is airport parking and 1 is rail parking, matching
     * the cases in selectTab.
     */
    private static final String[] tabTitles = {"机场停车", "高铁停车"};
    private ArrayList<TabEntity> tabEntities = new ArrayList<>();
    private CommonTabLayout tabLayout;
    /**
     * Holds the fragment currently shown. switchFragment compares against it to skip re-selecting
     * the same fragment and to know which one to hide.
     */
    private Fragment currentFragment = null;

    AirportParkingFragment airportFragment;
    RailParkingFragment highSpeedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employeemanager);
        topBarManager.setTitle("停车权益");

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
        // After recreation the fragment manager has already re-added the fragments, so they are
        // looked up by the class-name tags used in switchFragment rather than created again. The
        // rail fragment counts as current only if it exists and is not hidden.
        if (savedInstanceState != null) {
            airportFragment = (AirportParkingFragment) getSupportFragmentManager()
                    .findFragmentByTag(AirportParkingFragment.class.getName());
            highSpeedFragment = (RailParkingFragment) getSupportFragmentManager()
                    .findFragmentByTag(RailParkingFragment.class.getName());
            currentFragment = (highSpeedFragment != null && !highSpeedFragment.isHidden())
                    ? highSpeedFragment : airportFragment;
        }
        // Tab 0 is selected on every creation, including after a restore. If the restored rail
        // fragment was current, switchFragment hides it.
        selectTab(0);
    }

    /**
     * 记录当前页签
     */
    private int currentTab;

    /**
     * currentTab is stored before the switch so that switchFragment can sync the tab strip when it
     * places the first fragment. An index other than 0 or 1 only updates currentTab.
     */
    public final void selectTab(int index) {
        currentTab = index;
        switch (index) {
            case 0:
                if (airportFragment == null) {
                    airportFragment = new AirportParkingFragment();
                }
                switchFragment(airportFragment);
                break;
            case 1:
                if (highSpeedFragment == null) {
                    highSpeedFragment = new RailParkingFragment();
                }
                switchFragment(highSpeedFragment);
                break;
        }
    }

    /**
     * 始终保证只有一个正在呈现的Fragment
     *
     * @param fragment 目标
     */
    private void switchFragment(Fragment fragment) {
        Fragment from = currentFragment;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Choosing the fragment that is already current leaves everything unchanged.
        if (currentFragment != fragment) {
            currentFragment = fragment;

            // With no previous fragment this is the first placement, so nothing needs hiding and
            // the tab strip is moved to match currentTab.
            if (from == null) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.fragment_container, fragment, fragment.getClass().getName()).commit();
                    tabLayout.setCurrentTab(currentTab);
                }
            } else {
                if (!fragment.isAdded()) {
                    transaction.hide(from).add(R.id.fragment_container, fragment, fragment.getClass().getName()).commit();
                } else {
                    // Hide and show do not move a fragment through its lifecycle, so onResume is
                    // called directly to let the re-shown fragment refresh.
                    transaction.hide(from).show(fragment).commit();
                    currentFragment.onResume();
                }
            }

        }
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {

    }

    @Override
    public final void onFailure(int requestCode, String msg) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent returns before any fragment is touched.
        if(data == null) return;
        UserBankcard bankcard;
        switch (requestCode) {
            // airportFragment exists here because onCreate always selects tab 0. The chosen card
            // is stored and cardChanged is set. The short card number is shown in the card field,
            // which is then disabled, and parking is re-queried with the card's account.
            case 3001://机场停车选择银行卡
                bankcard = (UserBankcard) data.getSerializableExtra("paycardinfo");
                if (bankcard != null) {
                    airportFragment.bankCard = bankcard;
                    if (airportFragment.bankCard != null) {
                        airportFragment.cardChanged = true;
                        airportFragment.cardNoEdit.setText(airportFragment.bankCard.getHfShortCardNo());
                        airportFragment.cardNoEdit.setEnabled(false);
                        airportFragment.queryParks(airportFragment.bankCard.getHfAcct());
                    }
                }
                break;
            // highSpeedFragment only exists once tab 1 has been selected, so this result needs
            // that tab to have been opened. Unlike the airport branch, cardChanged is not touched
            // here.
            case 3002://高铁停车选择银行卡
                bankcard = (UserBankcard) data.getSerializableExtra("paycardinfo");
                if (bankcard != null) {
                    highSpeedFragment.userBankcard = bankcard;
                    if (highSpeedFragment.userBankcard != null) {
                        highSpeedFragment.cardNoInput.setText(highSpeedFragment.userBankcard.getHfShortCardNo());
                        highSpeedFragment.cardNoInput.setEnabled(false);
                        highSpeedFragment.queryRailPark(highSpeedFragment.userBankcard.getHfAcct());
                    }
                }
                break;
        }
    }


}
