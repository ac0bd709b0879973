/*
 * Hosts the verification-code login fragment in fragment_container, with a close icon and a logo
 * in the top bar. A non-empty "loadingTag" extra sets fromLoading. In that case both the close
 * button and the right button open FrameworkActivity before finishing. Otherwise the close button
 * only finishes and the right button has no listener. onCreate reuses a LoginCodeFragment already
 * in the container, or creates one, and switchFragment attaches it. onResume finishes the screen
 * whenever the session reports a logged-in user.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.fragment.LoginCodeFragment;
import com.calmeto.mops.util.ObjectUtils;

public class LoginActivity extends BaseActivity {

    private LoginCodeFragment loginFragment;
    boolean fromLoading;

    private String regPhone;

    /**
     * Set to 0 here for code login, while LoginPwdActivity sets 1.
     */
    public int selectedIndex;

    private Fragment currentFragment = null;

    /**
     * 当前Fragment索引
     */
    private int fragmentIndex = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        baseView.setBackgroundColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_login_new);
        if (getIntent() != null) {
            regPhone = getIntent().getStringExtra("reg_phone");
        }
        // Any non-empty value of "loadingTag" sets the flag. Its contents are not checked.
        if (!ObjectUtils.isEmpty(getIntent().getStringExtra("loadingTag")))
            fromLoading = true;

        topBarManager.setTitle("");
        topBarManager.setTitleColor(R.color.white);
        topBarManager.setBackIcon(R.mipmap.ic_close_black);
        topBarManager.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the screen came from the loading flow, closing it opens the main framework
                // first, so leaving login still lands on a screen.
                if (fromLoading) {
                    navigateTo(FrameworkActivity.class, null);
                }
                finish();
            }
        });
        // The right listener is cleared here and replaced below only when fromLoading is set.
        topBarManager.setRightClickListener(null);
        topBarManager.findView(R.id.iv_back).setVisibility(View.GONE);
        topBarManager.findView(R.id.iv_unionpaylogo).setVisibility(View.VISIBLE);

        if (fromLoading) {
            topBarManager.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(FrameworkActivity.class, null);
                    finish();
                }
            });
        } else {
            topBarManager.setRightClickListener(null);
        }

        // fragmentIndex is never changed in this class, so this block always runs.
        if (fragmentIndex == 0) {
            selectedIndex = 0;
            // After recreation the FragmentManager has already put the fragment back in the
            // container. Reusing it and setting currentFragment makes switchFragment see that the
            // target is already current, so no second copy is added.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (restored instanceof LoginCodeFragment) {
                loginFragment = (LoginCodeFragment) restored;
                currentFragment = restored;
            }
            if (loginFragment == null) {
                loginFragment = new LoginCodeFragment();
            }
            switchFragment(loginFragment);
        }
    }

    /**
     * Does nothing when the target is already current. With no current fragment, it adds the
     * target if the target is not yet added. Otherwise it hides the current fragment and then
     * either adds the target or shows it again. When it shows the target again, it calls onResume
     * by hand, because hide and show do not run the fragment lifecycle.
     */
    private void switchFragment(final Fragment from) {
        Fragment to = from;
        final Fragment fromFragment = currentFragment;
        // The transaction is begun even when nothing changes, and in that case it is dropped
        // without a commit.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != to) {
            currentFragment = to;

            if (fromFragment == null) {
                if (!to.isAdded())
                    transaction.add(R.id.fragment_container, to).commit();
            } else {
                if (!to.isAdded()) {
                    transaction.hide(fromFragment).add(R.id.fragment_container, to).commit();
                } else {
                    transaction
                            .hide(fromFragment).show(to).commit();
                    currentFragment.onResume();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result of getInstance is discarded. The logged-in check is a static call.
        UserSession.getInstance();
        if (UserSession.isLoggedIn()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {

    }

    @Override
    public final void onFailure(int requestCode, String error) {

    }
}
