package com.calmeto.mops.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calmeto.mops.FirstAppActivity;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.testing.AppRun;
import com.datayp.android.mpos.R;

/** The home as a user reaches it (splash, then FrameworkActivity with its menu) and taps on it. */
final class Home {

    private Home() {
    }

    /** Starts the app and gives its home once the menu is loaded. */
    static FrameworkActivity open() {
        return after(AppRun.open(FirstAppActivity.class, null));
    }

    /** The home the splash goes on to, once the menu is loaded. */
    static FrameworkActivity after(FirstAppActivity splash) {
        AppRun.waitOnClock("the splash to end", splash::isFinishing);
        Activity home = AppRun.follow(splash);
        assertTrue(home instanceof FrameworkActivity);
        GridView menu = home.findViewById(R.id.home_grideview);
        AppRun.waitFor("the home menu", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        return (FrameworkActivity) home;
    }

    /** Taps the view and gives the screen it starts, once it starts one (press animations run first). */
    static Activity tap(Activity on, View view) {
        forgetStarted(on);
        view.performClick();
        return AppRun.next(on);
    }

    /** Taps the grid's item with the given name and gives the screen it starts. */
    static Activity tapItem(Activity on, AdapterView<?> grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (AppRun.texts(item).equals(name + " |")) {
                forgetStarted(on);
                grid.performItemClick(item, i, i);
                return AppRun.next(on);
            }
        }
        throw new AssertionError("no item " + name + " in " + AppRun.texts(grid));
    }

    /** Drops the screens started before (Robolectric keeps one list for the whole app), so that a tap's own shows next. */
    private static void forgetStarted(Activity on) {
        while (shadowOf(on).getNextStartedActivity() != null) {
            continue;
        }
    }

    static String shown(Activity on) {
        return AppRun.texts(on.getWindow().getDecorView());
    }
}
