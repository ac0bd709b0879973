/*
 * Registration screen with two tabs, personal and merchant. Each tab is backed by a fragment
 * created on its first selection and then kept. onCreate reads "register_type", builds the tab
 * strip from TAB_TITLES and opens tab 1 when the type is 1, tab 0 otherwise; tab clicks also go
 * through selectTab. selectTab records currentIndex and hands the fragment to showFragment.
 * showFragment hides the shown fragment, adds or shows the new one in R.id.fragment_container, and
 * keeps currentFragment as the record of what is on screen. The top bar's right action opens
 * LoginActivity and finishes this screen.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.fragment.RegisterFragment;
import com.calmeto.mops.ui.fragment.PersonalRegisterFragment;
import com.calmeto.mops.widget.tab.CommonTabLayout;
import com.calmeto.mops.widget.tab.listener.OnTabSelectListener;
import com.calmeto.mops.widget.tab.base.TabEntity;
import com.calmeto.mops.widget.tab.entity.SimpleTabEntity;

import java.util.ArrayList;

/**
 * 商户注册
 */
@Deprecated
public class RegisterActivity extends BaseActivity{

    /**
     * The order must match selectTab: index 0 shows PersonalRegisterFragment (personalFragment), index 1
     * shows RegisterFragment (merchantFragment).
     */
    private static final String[] TAB_TITLES = {"个人", "商户"};
    private CommonTabLayout tabLayout;
    private ArrayList<TabEntity> tabEntities = new ArrayList<TabEntity>();
    /**
     * Index last passed to selectTab. showFragment reads it to move the tab strip on the first
     * show.
     */
    private int currentIndex;
    /**
     * The fragment on screen. It is null until the first showFragment call, which takes the
     * add-only path.
     */
    private Fragment currentFragment = null;
    private RegisterFragment merchantFragment;
    private PersonalRegisterFragment personalFragment;

    /**
     * A value of 1 opens the merchant tab at start. Any other value, including the default 0,
     * opens the personal tab.
     */
    private int  registerType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        topBarManager.setTitle("注册");


        if(getIntent() != null){
            registerType = getIntent().getIntExtra("register_type",0);
        }

            topBarManager.setTitle("注册");
            topBarManager.setRightText("登录");
            topBarManager.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(LoginActivity.class,null);
                    // Finishing removes this screen from the back stack, so going back from the
                    // login screen does not return here.
                    finish();
                }
            });

            for (int i = 0; i < TAB_TITLES.length; i++) {
                tabEntities.add(new SimpleTabEntity(TAB_TITLES[i]));
            }

            tabLayout = (CommonTabLayout)findViewById(R.id.tl_8);
            tabLayout.setTabData(tabEntities);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    selectTab(position);
                }
            });
        if (registerType == 1){ // select merchant
            selectTab(1);
        } else {
            selectTab(0);
        }
    }

    public void selectTab(int position) {
        currentIndex = position;
        // Positions other than 0 and 1 match no case, so only currentIndex changes.
        switch (position) {
            case 0:
                if(personalFragment ==null) {
                    personalFragment = new PersonalRegisterFragment();
                }
                showFragment(personalFragment);
                break;
            case 1:
                if(merchantFragment ==null) {
                    merchantFragment = new RegisterFragment();
                }
                showFragment(merchantFragment);
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        Fragment from = currentFragment;
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // Selecting the tab already shown does nothing. There are two paths: the first show, when
        // from is null, and replacing the fragment on screen. Each splits on fragment.isAdded().
        if (currentFragment != fragment) {
            currentFragment = fragment;
            if (from == null) {
                if (!fragment.isAdded()) {
                    beginTransaction.add(R.id.fragment_container, fragment).commit();
                    // tabLayout.setCurrentTab is called only on this first-show path.
                    tabLayout.setCurrentTab(currentIndex);
                }
            } else {
                if (!fragment.isAdded()) {
                    // The previous fragment is hidden rather than removed, so each fragment keeps
                    // its state while the other tab is showing.
                    beginTransaction.hide(from).add(R.id.fragment_container, fragment)
                            .commit();
                } else {
                    beginTransaction.hide(from).show(fragment).commit();
                    // onResume is called directly because showing a hidden fragment does not
                    // resume it again.
                    currentFragment.onResume();
                }
            }
        }
    }

    @Override
    public void onSuccess(int requestType, BaseResp resp) {

    }


    @Override
    public void onFailure(int requestType, String statusCode) {
    }
}
