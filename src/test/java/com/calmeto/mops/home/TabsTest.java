/*
 * Switches the home's four tabs with their radio buttons and checks which fragment shows. It then
 * starts FrameworkActivity with HOME_POSITION 3 and checks that the account tab is both shown and
 * checked. PushTest shares shownTab, which lets pending fragment work run and returns the class of
 * the one unhidden fragment in fragment_container, or null if there is none.
 */
package com.calmeto.mops.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.fragment.AccountFragment;
import com.calmeto.mops.ui.fragment.HomeFragment;
import com.calmeto.mops.ui.fragment.MerchantFragment;
import com.calmeto.mops.ui.fragment.WebViewFragment;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's four tabs switch, and HOME_POSITION opens the given one. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Test
    public void tabsSwitchAndHomePositionOpensTab() {
        FrameworkActivity home = Home.open();
        assertEquals(HomeFragment.class, shownTab(home));
        home.findViewById(R.id.rb_discount).performClick();
        assertEquals(WebViewFragment.class, shownTab(home));
        // The discount tab hides the shared top bar.
        assertEquals(View.GONE, home.topBarManager.view.getVisibility());
        home.findViewById(R.id.rb_merchant).performClick();
        assertEquals(MerchantFragment.class, shownTab(home));
        home.findViewById(R.id.rb_account).performClick();
        assertEquals(AccountFragment.class, shownTab(home));
        home.findViewById(R.id.rb_home).performClick();
        assertEquals(HomeFragment.class, shownTab(home));
        // Back on the home tab, its content shows again, with the city title followed by the first
        // menu item.
        assertTrue(Home.shown(home), Home.shown(home).contains("长沙市 | 生活缴费"));

        // Position 3 is the fourth button, the account tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameworkActivity.class).putExtra("HOME_POSITION", 3);
        FrameworkActivity account = AppRun.open(FrameworkActivity.class, intent);
        assertEquals(AccountFragment.class, shownTab(account));
        assertEquals(R.id.rb_account, ((RadioGroup) account.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
    }

    /** The one tab shown in the tab container, once the switch has run. */
    static Class<?> shownTab(FrameworkActivity home) {
        // The always-true wait only lets pending work run, so a fragment transaction posted by a
        // click is committed before the fragments are read.
        AppRun.waitFor("the tab switch", () -> true);
        Class<?> shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fragment_container && !fragment.isHidden()) {
                // More than one unhidden fragment in the container fails the test instead of
                // returning either one.
                assertEquals("two tabs shown", null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }
}
