/*
 * Shows one of four tab fragments in a single container by hiding the others, and listens for app
 * messages. onCreate builds the fragments, or reuses those the FragmentManager restored under the
 * tags tab0 to tab3. It adds any that are missing and shows the one chosen by HOME_POSITION. Radio
 * button changes go through showTab, which keeps currentFragment in step with what is visible.
 * onResult maps each registered message type to a logout, a tab switch, a menu reload or an
 * unread-badge change.
 */
package com.calmeto.mops;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.ResultListener;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.fragment.AccountFragment;
import com.calmeto.mops.ui.fragment.HomeFragment;
import com.calmeto.mops.ui.fragment.MerchantFragment;
import com.calmeto.mops.ui.fragment.WebViewFragment;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;

/**
 * 主页面：首页、优惠、商户、我的四个标签页，底部标签切换。
 * 说明:
 * 1、HOME_POSITION为启动时显示的标签序号，VALUE为启动广告的链接
 * 2、处理应用内消息：重新登录、活动、推送、未读消息、城市选择、菜单编辑
 */
public class FrameworkActivity extends BaseActivity implements ResultListener {

    /**
     * Index i here and in fragments refers to the same tab, so both arrays must keep the same
     * order.
     */
    private final int[] tabIds = new int[]{R.id.rb_home, R.id.rb_discount, R.id.rb_merchant, R.id.rb_account};

    private Fragment[] fragments;

    private HomeFragment homeFragment;

    /**
     * The fragment now visible; showTab hides it before showing another.
     */
    private Fragment currentFragment;

    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_framework);
        homeFragment = new HomeFragment();
        // Fresh fragments are always built first and only replaced below when a saved instance
        // exists.
        fragments = new Fragment[]{homeFragment, new WebViewFragment(), new MerchantFragment(), new AccountFragment()};
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.length; i++) {
                // After recreation the FragmentManager has already re-added the old instances
                // under these tags; using them avoids adding a second copy of each tab.
                Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (restored != null) {
                    fragments[i] = restored;
                }
            }
            // Keeps homeFragment pointing at the instance really in the container, since
            // loadAppMenu and onResult call it.
            homeFragment = (HomeFragment) fragments[0];
        }

        // Must be 0 to 3, or fragments[position] throws ArrayIndexOutOfBoundsException.
        int position = getIntent().getIntExtra("HOME_POSITION", 0);
        currentFragment = fragments[position];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            // Restored fragments are already added; adding them again under the same container
            // would fail.
            if (!fragment.isAdded()) {
                transaction.add(R.id.fragment_container, fragment, "tab" + i);
            }
            if (fragment != currentFragment) {
                transaction.hide(fragment);
            } else {
                transaction.show(fragment);
            }
        }
        // commitNow runs the transaction at once, so every tab is added and shown or hidden before
        // the code below runs.
        transaction.commitNow();

        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        // The initial check happens before the listener is set, so it does not call showTab.
        tabGroup.check(tabIds[position]);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id back to its tab index; ids not in tabIds do nothing.
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });

        // Each of these types has a case in onResult.
        int[] messageTypes = new int[]{1002, 1026, 1200, 1201, 3102, 3103, 3104};
        for (int type : messageTypes) {
            MyApplication.getInstance().registerMessageListener(type, this);
        }

        homeFragment.loadAppMenu();

        // 启动广告的链接
        String link = getIntent().getStringExtra("VALUE");
        // A non-empty link opens the web page on top of this screen.
        if (!ObjectUtils.isEmpty(link)) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("VALUE", link);
            startActivity(intent);
        }
    }

    /**
     * 切换标签页
     */
    private void showTab(int index) {
        // Does nothing when the tab is already visible; commit is asynchronous, but
        // currentFragment is updated at once.
        Fragment fragment = fragments[index];
        if (fragment != currentFragment) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
            currentFragment = fragment;
        }
    }

    @Override
    public void onResult(int type, Object result) {
        // The payload is cast to Intent; cases 1002 and 3102 read extras from it, so they need a
        // non-null Intent.
        Intent data = (Intent) result;
        switch (type) {
            case 1002:
                // 登录失效或退出，重新登录
                UserSession.getInstance().logout();
                String errmsg = data.getStringExtra("errmsg");
                if (!ObjectUtils.isEmpty(errmsg)) {
                    ToastUtils.show(this, errmsg);
                }
                navigateTo(LoginActivity.class, null);
                break;
            case 1026:
                // 未参加活动，回首页重新加载活动
                tabGroup.check(R.id.rb_home);
                homeFragment.loadAppMenu();
                break;
            case 1200:
                // 点击推送通知
                tabGroup.check(R.id.rb_merchant);
                break;
            case 1201:
                // 有未读消息
                topBarManager.dipsView.setVisibility(View.VISIBLE);
                break;
            case 3102:
                // 选择城市后重新加载首页菜单
                PrefsUtil.putString(this, "city", data.getStringExtra("VALUE"));
                homeFragment.loadAppMenu();
                break;
            case 3103:
                // 编辑菜单后返回
                homeFragment.reloadMenu = true;
                break;
            case 3104:
                // 消息均已读
                topBarManager.hideDips();
                break;
            default:
                break;
        }
    }
}
