package com.calmeto.mops.perks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calmeto.mops.FirstAppActivity;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.datayp.android.mpos.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The ways into the perks screens as a user takes them: the logged-in user's home (splash, then FrameworkActivity with
 * the server's menu), its tiles, its menu items (also those under "全部") and the account tab.
 */
final class Perks {

    private Perks() {
    }

    /** Logs the phone in and starts the app up to its home with the server's menu. */
    static Activity home(String phone) {
        Users.login(phone);
        return home();
    }

    /** Starts the app up to its home with the server's menu, for the user logged in already. */
    static Activity home() {
        Activity splash = AppRun.open(FirstAppActivity.class, null);
        AppRun.waitOnClock("the splash to end", splash::isFinishing);
        Activity home = AppRun.follow(splash);
        GridView menu = home.findViewById(R.id.home_grideview);
        AppRun.waitFor("the home menu", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        return home;
    }

    /** Binds a bank card to the logged-in user at the server (setup: the card screens have tests of their own). */
    static void card(UserData user, String cardNo) {
        String phone = user.getUser().getUserName();
        Users.post("dynamiccode/send", "{\"phone\":\"" + phone + "\"}", user.getTokenId());
        Users.post("bankCard/bind", "{\"cardNo\":\"" + cardNo + "\",\"realName\":\"张三\",\"idNo\":\"430102199001011234\",\"phone\":\""
                + phone + "\",\"exDate\":\"1230\",\"cvn2\":\"123\",\"dynamic\":\"" + AppRun.server().smsCode(phone) + "\"}",
                user.getTokenId());
    }

    /** Adds a car for the logged-in user at the server (setup: the car screens have a test of their own). */
    static void car(UserData user, String plate) {
        Users.post("traffic/addCar", "{\"carNo\":\"" + plate + "\",\"carType\":\"02\",\"engineNo\":\"E" + plate.substring(1)
                + "\",\"driveNo\":\"430102199001011234\",\"realName\":\"张三\",\"driveNativePlace\":\"1\"}", user.getTokenId());
    }

    /** Sets the default time zone so that the wall clock reads the given hour now; gives the zone it replaced. */
    static TimeZone clockAt(int hour) {
        TimeZone before = TimeZone.getDefault();
        int utc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        int offset = ((hour - utc) % 24 + 36) % 24 - 12;
        TimeZone.setDefault(new SimpleTimeZone(offset * 3_600_000, "perks"));
        return before;
    }

    /** Taps a view and follows the screen it starts, waiting for it as press animations run first. */
    static Activity tap(Activity on, int id) {
        return tap(on, on.findViewById(id));
    }

    static Activity tap(Activity on, View view) {
        view.performClick();
        return next(on);
    }

    /** The screen the activity starts next, once it starts one. */
    static Activity next(Activity on) {
        AppRun.waitFor(on.getClass().getSimpleName() + " to start a screen", () -> peek(on));
        return AppRun.follow(on);
    }

    private static boolean peek(Activity on) {
        return shadowOf(on).peekNextStartedActivity() != null;
    }

    /** Opens a home menu item by its name: from the home grid, or from "全部" (AppMenuActivity) otherwise. */
    static Activity menu(Activity home, String name) {
        GridView grid = home.findViewById(R.id.home_grideview);
        if (!clickItem(grid, name)) {
            Activity all = grid.getAdapter().getCount() > 0 && clickItem(grid, "全部") ? next(home) : null;
            if (all == null || !clickItem(all.findViewById(R.id.gridview_more), name)) {
                throw new AssertionError("no menu item " + name);
            }
            return next(all);
        }
        return next(home);
    }

    private static boolean clickItem(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains(name)) {
                list.performItemClick(row, i, i);
                return true;
            }
        }
        return false;
    }

    /** The data rows a list shows (without its header and footer views), 0 before it has an adapter. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of a list's row. */
    static String row(ListView list, int position) {
        return AppRun.texts(list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list));
    }

    /** Clicks the row of a list whose texts hold the given text. */
    static void clickRow(AdapterView<?> list, String text) {
        AppRun.waitFor("a row " + text, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        if (!clickItem(list, text)) {
            throw new AssertionError("no row " + text + " in " + list);
        }
    }

    /** Goes back from a finished screen to the one below it, which resumes. */
    static void back(Activity from, Activity to) {
        assertTrue(from.getClass().getSimpleName() + " to finish", from.isFinishing());
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.runOnMainSync(() -> {
            system.callActivityOnPause(to);
            system.callActivityOnResume(to);
        });
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void returnResult(Activity from, Activity to) {
        assertTrue(from.getClass().getSimpleName() + " to finish", from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens a tab of the home (R.id.rb_home ... R.id.rb_account) and taps an entry on it. */
    static Activity tab(Activity home, int tab, int entry) {
        ((RadioGroup) home.findViewById(R.id.rg_tab)).check(tab);
        AppRun.waitFor("the tab", () -> home.findViewById(entry) != null && home.findViewById(entry).isShown());
        return tap(home, entry);
    }

    /** The dialog on screen that shows the text, once it shows (a progress dialog may come and go before it). */
    static Dialog dialog(String text) {
        AppRun.waitFor("a dialog with " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Types into a text field. */
    static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    /** What the screen shows. */
    static String shown(Activity on) {
        return AppRun.texts(on.getWindow().getDecorView());
    }
}
