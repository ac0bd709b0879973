package com.calmeto.mops.perks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.datayp.android.mpos.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The ways into the perks screens as a user takes them (the home's tiles, the account tab) and their setup. */
final class Perks {

    private Perks() {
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

    /** The data rows a list shows (without its header and footer views), 0 before it has an adapter. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of a list's row. */
    static String row(ListView list, int position) {
        return AppRun.texts(list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list));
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
        return AppRun.tap(home, entry);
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
