package com.calmeto.mops;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.calmeto.mops.testing.AppRun;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A1/A3: the splash goes on to the home, which loads its menu from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeWithServerMenu() {
        FirstAppActivity splash = AppRun.open(FirstAppActivity.class, null);
        AppRun.waitFor("splash to finish", splash::isFinishing);
        Activity home = AppRun.follow(splash);
        assertTrue(home instanceof FrameworkActivity);
        GridView menu = home.findViewById(R.id.home_grideview);
        AppRun.waitFor("home menu", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        String shown = AppRun.texts(home.getWindow().getDecorView());
        System.out.println(shown);
        assertTrue(shown, shown.contains("首页"));
    }
}
